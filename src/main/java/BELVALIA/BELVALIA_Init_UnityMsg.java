/*
 * Holds the init parameters Unity sends (cpid, gameid, gamekey and gamename) for BELVALIA_Init
 * and, through the manager's stored copy, for login and recharge.
 */
package BELVALIA;

import SDKBase.UnityMsgBase;

import com.lantenix.zhouyou.UnityBridge;

import org.json.JSONException;
import org.json.JSONObject;

class BELVALIA_Init_UnityMsg extends UnityMsgBase {
    public String mCpid;
    public String mGameid;
    public String mGamekey;
    public String mGamename;

    public BELVALIA_Init_UnityMsg(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public void decodeJson(JSONObject json) {
        // Keys are read in order and the first missing one skips the rest, so later fields stay
        // null; for example, a missing gameid leaves mGameid, mGamekey and mGamename null.
        try {
            mCpid = json.getString("cpid");
            mGameid = json.getString("gameid");
            mGamekey = json.getString("gamekey");
            mGamename = json.getString("gamename");
        } catch (JSONException e) {
            UnityBridge.SendException2Unity(e.toString());
            e.printStackTrace();
        }
    }
}
