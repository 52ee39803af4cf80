/*
 * Turns a Unity recharge request into a payment call on mOutFace. After checking the message, its
 * game key, the manager and the OutFace, it pays only when the manager's IsInit flag is set.
 * Otherwise it re-runs init with the parameters stored from Unity's last Init message. The payment
 * outcome is not produced here.
 */
package BELVALIA;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import com.lantenix.zhouyou.UnityBridge;
import com.unity3d.player.UnityPlayer;

import fly.fish.aidl.OutFace;

public class BELVALIA_Recharge extends SDKStateBase {
    public BELVALIA_Recharge(SDKManagerBase sdkManagerBase) {
        super.mSdkManager = sdkManagerBase;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase unityMsgBase) {
        BELVALIA_Recharge_UnityMsg unityRechargeMsg = (BELVALIA_Recharge_UnityMsg) unityMsgBase;

        if(unityRechargeMsg == null){
            UnityBridge.SendException2Unity("BELVALIA_Recharge.RecvMsgFromUnity,unity消息为NULL");
            return;
        }
        // A message missing a key was already reported to Unity when it was decoded.
        if(unityRechargeMsg.gameKey == null){
            return;
        }

        BELVALIAManager sdkManager = (BELVALIAManager) mSdkManager;

        if(sdkManager == null) {
            UnityBridge.SendException2Unity("BELVALIA_Recharge.RecvMsgFromUnity,SDK管理器为NULL");
            return;
        }

        OutFace outFace = sdkManager.mOutFace;
        if(outFace == null) {
            UnityBridge.SendException2Unity("BELVALIA_Recharge.RecvMsgFromUnity,OutFace为NULL");
            return;
        }

        if (sdkManager.IsInit)
        {
            outFace.pay(UnityPlayer.currentActivity,unityRechargeMsg.customOrderId,unityRechargeMsg.callbackURL,unityRechargeMsg.price,unityRechargeMsg.productId,unityRechargeMsg.productDescription,unityRechargeMsg.customInfo,unityRechargeMsg.gameKey);
        }
        else {
            // With no stored init message there is nothing to initialize with, so the request ends
            // with a report to Unity.
            if(sdkManager.mInit_UnityMsg == null) {
                UnityBridge.SendException2Unity("BELVALIA_Recharge.RecvMsgFromUnity,获取初始化信息为NULL");
                return;
            }

            // No payment is issued from this branch for the current request; only initialization
            // is started.
            outFace.init(sdkManager.mInit_UnityMsg.mCpid,sdkManager.mInit_UnityMsg.mGameid,sdkManager.mInit_UnityMsg.mGamekey,sdkManager.mInit_UnityMsg.mGamename);
        }
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
