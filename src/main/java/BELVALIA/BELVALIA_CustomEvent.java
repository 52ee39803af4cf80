/*
 * Handles custom-event requests from Unity, acting only when the operate value is
 * getCertificateInfo. It asks mOutFace for certification info and, in the asynchronous callback,
 * sends the success flag, adult status and age back to Unity as a CustomEvent result built by the
 * manager.
 */
package BELVALIA;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;
import SDKBase.enSDKOperateResult;

import com.lantenix.zhouyou.UnityBridge;
import com.unity3d.player.UnityPlayer;

import fly.fish.othersdk.GetCertificationInfoCallback;

public class BELVALIA_CustomEvent extends SDKStateBase {
    public BELVALIA_CustomEvent(SDKManagerBase sdkManagerBase) {
        super.mSdkManager = sdkManagerBase;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase unityMsgBase) {
        BELVALIAManager sdkManager = (BELVALIAManager) mSdkManager;

        if(sdkManager == null) {
            UnityBridge.SendException2Unity("BELVALIA_CustomEvent.RecvMsgFromUnity");
            return;
        }

        BELVALIA_CustomEvent_UnityMsg msg = (BELVALIA_CustomEvent_UnityMsg) unityMsgBase;

        // Any other operate value is ignored, and nothing is returned to Unity from this method
        // itself; the reply comes only through the callback.
        if(msg.mOperate.equals("getCertificateInfo")) {
            sdkManager.mOutFace.getCertificateInfo(UnityPlayer.currentActivity, new GetCertificationInfoCallback() {
                @Override
                public void callback(boolean issuccess, String hasAdult, String age)
                {
                    System.out.println("issuccess:" + issuccess);
                    System.out.println("hasAdult:" + hasAdult);
                    System.out.println("age:" + age);
                    // The result code is always OK; the real outcome travels in the issuccess
                    // string.
                    UnityBridge.SendSDKMsg2Unity(sdkManager.GetSDKCustomResult(enSDKOperateResult.enOperateResult_OK, String.valueOf(issuccess),hasAdult,age));
                }
            });
        }
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
