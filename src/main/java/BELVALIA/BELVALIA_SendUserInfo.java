/*
 * Passes the player's role information from Unity to the SDK. The manager wraps UserInfo as a
 * plain UnityMsgBase, so no fields are decoded, and the message's raw JSON text goes unchanged to
 * mOutFace.outInGame. The same text is echoed to Unity and to standard output for tracing.
 */
package BELVALIA;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import com.lantenix.zhouyou.UnityBridge;

import fly.fish.aidl.OutFace;

public class BELVALIA_SendUserInfo extends SDKStateBase {

    public BELVALIA_SendUserInfo(SDKManagerBase sdkManagerBase) {
        super.mSdkManager = sdkManagerBase;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase unityMsgBase) {

        BELVALIAManager sdkManager = (BELVALIAManager) mSdkManager;

        if(sdkManager == null) {
            UnityBridge.SendException2Unity("BELVALIA_SendUserInfo.RecvMsgFromUnity,SDK管理器为NULL");
            return;
        }

        OutFace outFace = sdkManager.mOutFace;

        UnityBridge.SendMsg2Unity("noperateType +------------------  " + unityMsgBase.GetOriginalJsonStr());
        System.out.println("BELVALIA_SendUserInfo:"+unityMsgBase.GetOriginalJsonStr());
        outFace.outInGame(unityMsgBase.GetOriginalJsonStr());
        System.out.println("传入角色信息 执行");
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
