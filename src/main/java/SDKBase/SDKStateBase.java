package SDKBase;

/**
 * One handler per operation type: takes Unity's decoded message and calls the SDK.
 */
public abstract class SDKStateBase
{
    public SDKManagerBase mSdkManager;

    public abstract void RecvMsgFromUnity(UnityMsgBase unityMsgBase);

    public abstract String GetMsg2Unity();
}
