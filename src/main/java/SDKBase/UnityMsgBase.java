/*
 * Wraps a Unity JSON message: the constructor stores it, reads its enSDKOperateType name, then
 * calls the overridable decodeJson hook.
 */
package SDKBase;

import com.lantenix.zhouyou.UnityBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMsgBase implements DecodeJson{
    protected JSONObject mjsonMsg = null;


    public enSDKOperateType msdkOperateType;

    //返回json串
    public String GetOriginalJsonStr()
    {
        return mjsonMsg.toString();
    }


    public void decodeJson(JSONObject jsonMsg) {

    }

    public UnityMsgBase(JSONObject jsonMsg) {
        try
        {
            mjsonMsg  = jsonMsg;
            msdkOperateType =enSDKOperateType.valueOf(jsonMsg.getString("enSDKOperateType"));
            decodeJson(jsonMsg);
        }
        catch (JSONException e){
            // A missing key leaves msdkOperateType null and skips decodeJson; an unknown name
            // throws from valueOf, uncaught.
            UnityBridge.SendException2Unity(e.getMessage());
            e.printStackTrace();
        }
    }
}
