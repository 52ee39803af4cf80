/*
 * Sets the contract a concrete SDK manager fills in: RecvMsgFromUnity takes JSON from Unity,
 * DecodeMsg turns it into a UnityMsgBase, and the Get...Result methods build the string reported
 * for each operation's outcome. The lifecycle methods mirror Activity callbacks, and the public
 * fields hold state shared with callers.
 */
package SDKBase;

import android.app.Dialog;
import android.content.Intent;

import fly.fish.aidl.OutFace;

import org.json.JSONObject;

public abstract class SDKManagerBase
{
    public OutFace mOutFace = null;
    public boolean isHadExitBox = false;
    public boolean IsInit = false;
    /**
     * Progress dialog that initback and loginback close while it shows; nothing here opens one.
     */
    public Dialog mDialog = null;
    /**
     * Nothing here creates this array, so a subclass must fill it before use.
     */
    protected SDKStateBase[] arrSdkStateBases;
    public abstract UnityMsgBase DecodeMsg(JSONObject jsonObject);

    public abstract int GetOperateIndex(enSDKOperateType enOperate);

    public abstract String GetMsg2Unity(enSDKOperateType enOperate);

    public abstract String GetSDKInitResult(enSDKOperateResult result);

    /**
     * Takes the exit-box flag as an argument instead of reading the isHadExitBox field.
     */
    public abstract String GetSDKLaunchInitResult(enSDKOperateResult result,boolean isHadExitBox);

    public abstract String GetSDKCustomResult(enSDKOperateResult result,String issuccess, String hasAdult, String age);

    public abstract String GetSDKLoginResult(enSDKOperateResult result, String usrName, String sessionID, String loginSign);


    public abstract String GetSDKRechargeResult(enSDKOperateResult result, String productDescription, String price, String chargetype, String customOrderId, String customInfo);


    public abstract void RecvMsgFromUnity(JSONObject jsonObject);
    /**
     * None of these hooks has a default body, so each subclass must implement all of them.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onStart();
    public abstract void onRestart();
    public abstract void onResume();
    public abstract void  onPause();
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract void onNewIntent(Intent intent);

}
