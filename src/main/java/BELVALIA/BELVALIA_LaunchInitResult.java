/*
 * Launch result for Unity that adds one key, isHadExitBox, to the base result JSON; the manager
 * creates it tagged with the Start operation type.
 */
package BELVALIA;

import SDKBase.SDKResultBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;

import org.json.JSONException;
import org.json.JSONObject;

class BELVALIA_LaunchInitResult extends SDKResultBase {
    public boolean isHadExitBox;
    public BELVALIA_LaunchInitResult(enSDKOperateType sdkOperateType, enSDKOperateResult enOperateResult, boolean isHadExitBox) {
        super(sdkOperateType, enOperateResult);
        this.isHadExitBox = isHadExitBox;
    }

    @Override
    public void encodeJson(JSONObject json) {
        try {
            // Stored as a JSON boolean, unlike the string fields of the other results here.
            json.put("isHadExitBox", isHadExitBox);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
