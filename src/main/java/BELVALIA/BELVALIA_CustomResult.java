/*
 * Result that carries certification details back to Unity: the base class holds the operation type
 * and result code, and encodeJson adds issuccess, hasAdult and age as string fields.
 */
package BELVALIA;

import SDKBase.SDKResultBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;

import org.json.JSONException;
import org.json.JSONObject;

class BELVALIA_CustomResult extends SDKResultBase {
    public String issuccess;
    public String hasAdult;
    public String age;
    public BELVALIA_CustomResult(enSDKOperateType sdkOperateType, enSDKOperateResult enOperateResult, String issuccess, String hasAdult, String age) {
        super(sdkOperateType, enOperateResult);
        this.issuccess = issuccess;
        this.hasAdult = hasAdult;
        this.age = age;
    }

    @Override
    public void encodeJson(JSONObject json) {
        try {
            // Values are put as given; org.json's put removes the key when the value is null, so
            // for example a null age leaves no age key in the JSON.
            json.put("issuccess", this.issuccess);
            json.put("hasAdult", this.hasAdult);
            json.put("age", this.age);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
