/*
 * Routes JSON messages from Unity to per-operation state objects and builds the JSON result
 * strings sent back. The constructor fills an array with one handler per supported operation,
 * indexed by each operation type's index. RecvMsgFromUnity decodes a message with DecodeMsg, looks
 * up the handler for the message's operation type and passes the message on. GetMsg2Unity asks the
 * same handler for an outgoing string. The decoded init message is kept in mInit_UnityMsg so the
 * login and recharge handlers can reuse its ids and game key, and activity lifecycle callbacks are
 * forwarded to mOutFace with the current Unity activity.
 */
package BELVALIA;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;

import android.content.Intent;

import com.lantenix.zhouyou.UnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class BELVALIAManager extends SDKManagerBase
{
    public boolean isinit = false;

    /**
     * Replaced by each decoded Init message, so login and recharge always see the most recent one;
     * it stays null until Unity has sent Init.
     */
    public BELVALIA_Init_UnityMsg mInit_UnityMsg; //暂存初始化消息，以备后面需要

    public BELVALIAManager() {
        // The array length is the index of the end marker, so each operation type with a smaller
        // index gets a slot; slots not assigned below stay null and are reported as missing by
        // GetMsg2Unity and RecvMsgFromUnity.
        arrSdkStateBases = new SDKStateBase[GetOperateIndex(enSDKOperateType.enOperateType_AG_End)];
        arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_Start)] = new BELVALIA_LaunchInit(this);
        arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_Init)] = new BELVALIA_Init(this);
        arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_Login)] = new BELVALIA_Login(this);
        arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_UserInfo)] = new BELVALIA_SendUserInfo(this);
        arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_ExitGame)] = new BELVALIA_ExitGame(this);
        arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_Recharge)] = new BELVALIA_Recharge(this);
        arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_CustomEvent)] = new BELVALIA_CustomEvent(this);
    }

    @Override
    public UnityMsgBase DecodeMsg( JSONObject json)
    {
        try {
            // A missing key throws JSONException and lands in the catch below; a name that is not
            // an enum constant makes valueOf throw IllegalArgumentException, which is not caught
            // here.
            enSDKOperateType operateType = enSDKOperateType.valueOf(json.getString("enSDKOperateType"));

            switch (operateType)
            {
                // Only Init, Login, Recharge and CustomEvent get typed message classes; every
                // other operation, including UserInfo and ExitGame, is wrapped as a plain
                // UnityMsgBase carrying just the raw JSON.
                case enOperateType_AG_Init:
                    mInit_UnityMsg = new BELVALIA_Init_UnityMsg(json);
                    return mInit_UnityMsg;
                case enOperateType_AG_Login:
                    return new BELVALIA_Login_UnityMsg(json);
                case enOperateType_AG_Recharge:
                    return new BELVALIA_Recharge_UnityMsg(json);
                case enOperateType_AG_CustomEvent:
                    return new BELVALIA_CustomEvent_UnityMsg(json);
                default:
                    return new UnityMsgBase(json);
            }
        } catch (JSONException e) {
            // The typed constructors also declare JSONException, so their failures end here too;
            // the method then returns null, which RecvMsgFromUnity treats as already reported.
            UnityBridge.SendException2Unity(e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    //发送消息给unity
    @Override
    public String GetMsg2Unity(enSDKOperateType sdkOperateType)
    {
        // GetOperateIndex applies no bounds check, so a type whose index is at or past that of
        // enOperateType_AG_End raises ArrayIndexOutOfBoundsException before this null check runs.
        if (arrSdkStateBases[GetOperateIndex(sdkOperateType)] != null)
        {
            return arrSdkStateBases[GetOperateIndex(sdkOperateType)].GetMsg2Unity();
        }
        else
        {
            UnityBridge.SendException2Unity("BELVALIAManager.GetMsg2Unity,不存在sdkOperateType:" + sdkOperateType.getOperateType());
        }
        // Unregistered operations yield an empty string after the exception report.
        return "";
    }

    //接收来自Unity的消息
    @Override
    public void RecvMsgFromUnity(JSONObject json)
    {
        UnityMsgBase unityMsgBase = DecodeMsg(json);
        // decoding failed and was already reported
        if (unityMsgBase == null)
        {
            return;
        }

        enSDKOperateType operateType = unityMsgBase.msdkOperateType;
        int index = GetOperateIndex(operateType);
        UnityBridge.SendMsg2Unity("noperateType " + "  " + index);
        if (arrSdkStateBases[index] != null)
        {
            // The handler gets the subclass built by DecodeMsg and casts it back to its own
            // message type, so the decoder's switch and the constructor's table must agree.
            arrSdkStateBases[index].RecvMsgFromUnity(unityMsgBase);
        }
        else
        {
            UnityBridge.SendException2Unity("BELVALIAManager.RecvMsgFromUnity,不存在sdkOperateType:" + operateType.getOperateType());
        }
    }

    @Override
    public int GetOperateIndex(enSDKOperateType sdkOperateType){
        // Slot lookups rely on each enum constant carrying a distinct index below that of
        // enOperateType_AG_End; two constants sharing an index would make the later handler
        // replace the earlier one in the constructor.
        return sdkOperateType.getIndex();
    }

    @Override
    public void onStart() {
        // Each lifecycle forwarder below uses this same guard, so callbacks that arrive while
        // mOutFace is null are dropped.
        if(mOutFace==null){
            return;
        }
        mOutFace.outOnStart(UnityPlayer.currentActivity);
    }

    @Override
    public void onRestart() {
        if(mOutFace==null){
            return;
        }
        mOutFace.outRestart(UnityPlayer.currentActivity);
    }

    @Override
    public void onResume() {
        if(mOutFace==null){
            return;
        }
        mOutFace.outOnResume(UnityPlayer.currentActivity);
    }

    @Override
    public void onPause() {
        if(mOutFace==null){
            return;
        }
        mOutFace.outOnPause(UnityPlayer.currentActivity);
    }

    @Override
    public void onStop() {
        if(mOutFace==null){
            return;
        }
        mOutFace.outOnStop(UnityPlayer.currentActivity);
    }

    @Override
    public void onDestroy() {
        if(mOutFace==null){
            return;
        }
        mOutFace.outDestroy(UnityPlayer.currentActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(mOutFace==null){
            return;
        }
        mOutFace.outNewIntent(UnityPlayer.currentActivity,intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mOutFace==null){
            return;
        }
        mOutFace.outActivityResult(UnityPlayer.currentActivity,requestCode,resultCode,data);
    }

    @Override
    public String GetSDKLaunchInitResult(enSDKOperateResult result, boolean isHadExitBox) {
        // Each result builder creates a one-off result object tagged with its fixed operation type
        // and returns its JSON text; the extra fields are written by that class's encodeJson.
        return new BELVALIA_LaunchInitResult(enSDKOperateType.enOperateType_AG_Start, result, isHadExitBox).GetJson();
    }

    @Override
    public String GetSDKInitResult(enSDKOperateResult result) {
        return new BELVALIA_InitResult(enSDKOperateType.enOperateType_AG_Init, result).GetJson();
    }

    @Override
    public String GetSDKCustomResult(enSDKOperateResult result, String issuccess, String hasAdult, String age) {
        // issuccess arrives already turned into a string by BELVALIA_CustomEvent, for example
        // "true".
        return new BELVALIA_CustomResult(enSDKOperateType.enOperateType_AG_CustomEvent, result,issuccess,hasAdult,age).GetJson();
    }

    @Override
    public String GetSDKLoginResult(enSDKOperateResult result, String usrName, String sessionID, String loginSign) {
        return new BELVALIA_LoginResult(enSDKOperateType.enOperateType_AG_Login, result, usrName, sessionID, loginSign).GetJson();
    }

    @Override
    public String GetSDKRechargeResult(enSDKOperateResult result, String productDescription, String price, String chargetype, String customOrderId, String customInfo) {
        return new BELVALIA_RechargeResult(enSDKOperateType.enOperateType_AG_Recharge, result, productDescription, price, chargetype, customOrderId, customInfo).GetJson();
    }
}
