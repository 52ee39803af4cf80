package SDKBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to Unity: the operation type and result by constant name, plus the subclass's fields.
 */
public abstract class SDKResultBase
{
    public enSDKOperateType msdkOperateType;
    public enSDKOperateResult mOperateResult;

    public SDKResultBase(enSDKOperateType sdkOperateType, enSDKOperateResult operateResult) {
        msdkOperateType = sdkOperateType;
        mOperateResult = operateResult;
    }

    public abstract void encodeJson(JSONObject json);

    //返回json串
    public String GetJson()
    {
        JSONObject json = new JSONObject();
        try {
            json.put("enSDKOperateType", msdkOperateType.name());
            json.put("enSDKOperateResult", mOperateResult.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        encodeJson(json);
        return json.toString();
    }
}
