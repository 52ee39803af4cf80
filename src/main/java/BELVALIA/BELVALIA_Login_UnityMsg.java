/*
 * Decodes Unity's login request, keeping its callBackData string; a missing key is only printed,
 * not reported to Unity, and leaves mcallBackData null.
 */
package BELVALIA;

import SDKBase.UnityMsgBase;

import org.json.JSONException;
import org.json.JSONObject;

class BELVALIA_Login_UnityMsg extends UnityMsgBase {
    public String mcallBackData;

    public BELVALIA_Login_UnityMsg(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
    @Override
    public void decodeJson(JSONObject json) {
        try {
            mcallBackData = json.getString("callBackData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
