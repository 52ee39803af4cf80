/*
 * Init result sent to Unity; it adds nothing to the JSON beyond the base class's operation type
 * and result code.
 */
package BELVALIA;

import SDKBase.SDKResultBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;

import org.json.JSONObject;

class BELVALIA_InitResult extends SDKResultBase {
    public BELVALIA_InitResult(enSDKOperateType sdkOperateType, enSDKOperateResult enOperateResult) {
        super(sdkOperateType, enOperateResult);
    }

    @Override
    public void encodeJson(JSONObject json) {
    }
}
