/*
 * Starts the SDK login when Unity asks for it. The request's callBackData and the game key from
 * the manager's stored init message are handed to mOutFace.login on the Android UI thread. The
 * login outcome is not produced here, and GetMsg2Unity returns null.
 */
package BELVALIA;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import com.lantenix.zhouyou.UnityBridge;
import com.unity3d.player.UnityPlayer;

import fly.fish.aidl.OutFace;

public class BELVALIA_Login extends SDKStateBase {
    public BELVALIA_Login(SDKManagerBase sdkManagerBase) {
        super.mSdkManager = sdkManagerBase;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase unityMsgBase) {
        final BELVALIA_Login_UnityMsg unityLoginMsg = (BELVALIA_Login_UnityMsg) unityMsgBase;

        if(unityLoginMsg == null) {
            UnityBridge.SendException2Unity("BELVALIA_Login.RecvMsgFromUnity,unity消息为NULL");
            return;
        }

        // Posting to the UI thread means the login starts after this method returns, and any
        // exception raised there surfaces on that thread rather than in the caller from Unity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BELVALIAManager sdkManager = (BELVALIAManager) mSdkManager;

                if (sdkManager == null) {
                    UnityBridge.SendException2Unity("BELVALIA_Login.RecvMsgFromUnity,SDK管理器为NULL");
                    return;
                }

                OutFace outFace = sdkManager.mOutFace;

                // The game key comes from the last Init message, so Init must have been decoded
                // before Login; the key is echoed to Unity before it is used.
                UnityBridge.SendMsg2Unity("sdkManager.mInit_UnityMsg.mGamekey   " + sdkManager.mInit_UnityMsg.mGamekey);
                outFace.login(UnityPlayer.currentActivity,unityLoginMsg.mcallBackData,sdkManager.mInit_UnityMsg.mGamekey);
            }
        });
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
