/*
 * Starts SDK initialization when Unity sends the Init message. The manager's decoder has already
 * parsed cpid, game id, game key and game name into a BELVALIA_Init_UnityMsg, the same object it
 * keeps in mInit_UnityMsg, and these are passed straight to mOutFace.init.
 */
package BELVALIA;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import com.lantenix.zhouyou.UnityBridge;

public class BELVALIA_Init extends SDKStateBase {
    public BELVALIA_Init(SDKManagerBase sdkManagerBase) {
        super.mSdkManager = sdkManagerBase;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase unityMsgBase) {
        BELVALIAManager sdkManager = (BELVALIAManager) mSdkManager;

        if(sdkManager == null) {
            UnityBridge.SendException2Unity("BELVALIA_Init.RecvMsgFromUnity,SDK管理器为NULL");
            return;
        }

        // A cast of null yields null, so the check below catches a missing message; a message of
        // another type would throw ClassCastException here instead.
        BELVALIA_Init_UnityMsg unityInitMsg = (BELVALIA_Init_UnityMsg) unityMsgBase;

        if(unityInitMsg == null) {
            UnityBridge.SendException2Unity("BELVALIA_Init.RecvMsgFromUnity,unity消息为NULL");
            return;
        }
        // Fields left null by a failed decode are passed on as null.
        sdkManager.mOutFace.init(unityInitMsg.mCpid, unityInitMsg.mGameid, unityInitMsg.mGamekey, unityInitMsg.mGamename);
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
