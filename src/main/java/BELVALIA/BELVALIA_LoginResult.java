/*
 * Carries a login reply to Unity. SDKResultBase.GetJson first writes the operation type and result
 * names, then calls encodeJson here to add usrName, sessionID and loginSign under their own keys.
 */
package BELVALIA;

import SDKBase.SDKResultBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login reply: the user name, session id and login signature, each under its own key.
 */
class BELVALIA_LoginResult extends SDKResultBase {
    public String usrName,sessionID,loginSign;
    public BELVALIA_LoginResult(enSDKOperateType sdkOperateType, enSDKOperateResult enOperateResult, String usrName, String sessionID, String loginSign) {
        super(sdkOperateType, enOperateResult);
        this.usrName = usrName;
        this.sessionID = sessionID;
        this.loginSign = loginSign;
    }

    @Override
    public void encodeJson(JSONObject json) {
        // With org.json, putting a null value removes the key, so a null field is left out of the
        // JSON rather than written as null.
        try {
            json.put("usrName", this.usrName);
            json.put("sessionID", this.sessionID);
            json.put("loginSign", this.loginSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
