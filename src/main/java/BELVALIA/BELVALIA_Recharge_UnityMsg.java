package BELVALIA;

import SDKBase.UnityMsgBase;

import com.lantenix.zhouyou.UnityBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment request fields, all read as strings.
 */
class BELVALIA_Recharge_UnityMsg extends UnityMsgBase {
    public String price,productId,productDescription,callbackURL,customInfo,customOrderId,gameKey;

    public BELVALIA_Recharge_UnityMsg(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public void decodeJson(JSONObject json) {
        try {
            // Keys are read in the listed order. A missing one is reported to Unity, leaving it and
            // every later field null; gameKey, read last, is then null and nothing is paid.
            price = json.getString("price");
            productId = json.getString("productId");
            customInfo = json.getString("customInfo");
            customOrderId = json.getString("customOrderId");
            productDescription = json.getString("productDescription");
            callbackURL = json.getString("callbackURL");
            gameKey = json.getString("gameKey");
        } catch (JSONException e) {
            UnityBridge.SendException2Unity(e.toString());
            e.printStackTrace();
        }
    }
}
