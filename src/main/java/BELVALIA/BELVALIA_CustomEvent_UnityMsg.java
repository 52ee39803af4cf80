/*
 * Decodes a custom-event request from Unity by reading its operate key into mOperate; a missing
 * key is reported to Unity and leaves mOperate null.
 */
package BELVALIA;

import SDKBase.UnityMsgBase;

import com.lantenix.zhouyou.UnityBridge;

import org.json.JSONException;
import org.json.JSONObject;

class BELVALIA_CustomEvent_UnityMsg extends UnityMsgBase {
    public String mOperate;

    public BELVALIA_CustomEvent_UnityMsg(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public void decodeJson(JSONObject json) {
        try {
            mOperate = json.getString("operate");
        } catch (JSONException e) {
            UnityBridge.SendException2Unity(e.toString());
            e.printStackTrace();
        }
    }
}
