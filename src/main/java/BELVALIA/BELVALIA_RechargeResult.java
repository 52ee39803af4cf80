/*
 * Recharge result sent back to Unity, carrying product description, price, charge type, order id
 * and custom info as string fields next to the base class's operation type and result code.
 */
package BELVALIA;

import SDKBase.SDKResultBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;

import org.json.JSONException;
import org.json.JSONObject;

class BELVALIA_RechargeResult extends SDKResultBase {
    public String productDescription,price,chargetype,customOrderId,customInfo;
    public BELVALIA_RechargeResult(enSDKOperateType sdkOperateType, enSDKOperateResult enOperateResult, String productDescription, String price, String chargetype, String customOrderId,String customInfo) {
        super(sdkOperateType, enOperateResult);
        this.productDescription = productDescription;
        this.price = price;
        this.chargetype = chargetype;
        this.customOrderId = customOrderId;
        this.customInfo = customInfo;
    }

    @Override
    public void encodeJson(JSONObject json) {
        try {
            // Each value is put as given; a null field removes its key rather than writing a JSON
            // null, so for example a null customInfo gives Unity no customInfo entry.
            json.put("productDescription", this.productDescription);
            json.put("price", this.price);
            json.put("chargetype", this.chargetype);
            json.put("customOrderId", this.customOrderId);
            json.put("customInfo", this.customInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
