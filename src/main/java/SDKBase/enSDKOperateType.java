package SDKBase;

/**
 * The operation types, in the order of their handler slots; AG_End, last, sizes the slot array.
 */
public enum enSDKOperateType
{
    enOperateType_AG_Start,
    enOperateType_AG_Init,
    enOperateType_AG_Login,
    enOperateType_AG_UserInfo,
    enOperateType_AG_ExitGame,
    enOperateType_AG_Recharge,
    enOperateType_AG_CustomEvent,
    enOperateType_AG_End;

    public int getIndex() {
        return ordinal();
    }

    public String getOperateType() {
        return name();
    }
}
