/*
 * Handles the exit-game request from Unity by asking mOutFace to quit with the current Unity
 * activity. If the manager or its OutFace is missing, it reports to Unity instead. The incoming
 * message carries no fields and is not read, and GetMsg2Unity has nothing to send.
 */
package BELVALIA;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import com.lantenix.zhouyou.UnityBridge;
import com.unity3d.player.UnityPlayer;

import fly.fish.aidl.OutFace;

public class BELVALIA_ExitGame extends SDKStateBase {
    public BELVALIA_ExitGame(SDKManagerBase sdkManagerBase) {
        super.mSdkManager = sdkManagerBase;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase unityMsgBase) {
        BELVALIAManager sdkManager = (BELVALIAManager) mSdkManager;

        if(sdkManager == null) {
            UnityBridge.SendException2Unity("BELVALIA_ExitGame.RecvMsgFromUnity,SDK管理器为NULL");
            return;
        }

        OutFace outFace = sdkManager.mOutFace;

        if(outFace == null) {
            UnityBridge.SendException2Unity("BELVALIA_ExitGame.RecvMsgFromUnity,OutFace为NULL");
            return;
        }

        outFace.outQuit(UnityPlayer.currentActivity);
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
