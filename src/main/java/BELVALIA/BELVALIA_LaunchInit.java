/*
 * Fills the launch slot in the manager's table without acting: it ignores messages from Unity and
 * has nothing to send, while the launch result itself is built by the manager's
 * GetSDKLaunchInitResult.
 */
package BELVALIA;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

public class BELVALIA_LaunchInit extends SDKStateBase {
    public BELVALIA_LaunchInit(SDKManagerBase sdkManagerBase) {
        super.mSdkManager = sdkManagerBase;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase unityMsgBase) {
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
