/*
 * Stand-in for the channel SDK's entry point (the SDK is a sign-in and billing service that is not
 * part of this project). Each call is logged under the tag "OutFace" as "call arg arg ...".
 * Launch init answers code 0 with an exit box; init succeeds when all four keys are given; login
 * signs in a local guest; payment always answers unpaid (code "2"); the guest has no real-name
 * record; outQuit finishes the activity and outLogout signs the guest out.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import fly.fish.othersdk.GetCertificationInfoCallback;

import java.util.UUID;

public class OutFace {
    public static final String TAG = "OutFace";

    /**
     * The game's answer object: the SDK reports init, login, payment and query results to it.
     */
    public interface MireTecSDK {
        void initback(String OCode);

        void loginback(String UserId, String Nick, String LCode, String sInfo);

        void payback(String SProductName, String oCode, String PaySUm, String OPrice, String sOrder, String sRemark);

        void queryback(String Oproductname, String Oproductsum, String OLorealprice, String ODisprice);
    }

    private static OutFace instance;
    private MireTecSDK callback;
    private String guestId;

    public static synchronized OutFace getInstance(Activity activity) {
        if (instance == null) {
            instance = new OutFace();
        }
        return instance;
    }

    private static void log(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.i(TAG, line.toString());
    }

    public void setDebug(boolean debug) {
        log("setDebug", debug);
    }

    public void callBack(MireTecSDK sdkCallback, String gameKey) {
        log("callBack", gameKey);
        callback = sdkCallback;
    }

    public void outInitLaunch(Activity activity, boolean landscape, CallBackListener listener) {
        log("outInitLaunch", landscape);
        listener.callback(0, true);
    }

    public void init(String cpid, String gameid, String gamekey, String gamename) {
        log("init", cpid, gameid, gamekey, gamename);
        boolean complete = !TextUtils.isEmpty(cpid) && !TextUtils.isEmpty(gameid)
                && !TextUtils.isEmpty(gamekey) && !TextUtils.isEmpty(gamename);
        callback.initback(complete ? "0" : "1");
    }

    public void login(Activity activity, String callBackData, String gameKey) {
        log("login", callBackData, gameKey);
        if (guestId == null) {
            guestId = "guest-" + UUID.randomUUID();
        }
        callback.loginback(guestId, "Guest", "0", callBackData);
    }

    public void pay(Activity activity, String customOrderId, String callbackURL, String price, String productId,
                    String productDescription, String customInfo, String gameKey) {
        log("pay", customOrderId, callbackURL, price, productId, productDescription, customInfo, gameKey);
        callback.payback(productDescription, "2", price, productId, customOrderId, customInfo);
    }

    public void getCertificateInfo(Activity activity, GetCertificationInfoCallback certificationCallback) {
        log("getCertificateInfo", guestId);
        certificationCallback.callback(false, "false", "0");
    }

    public void outInGame(String roleInfo) {
        log("outInGame", roleInfo);
    }

    public void outQuit(Activity activity) {
        log("outQuit", activity);
        activity.finish();
    }

    public void outLogout(Activity activity) {
        log("outLogout", guestId);
        guestId = null;
    }

    public void outOnCreate(Activity activity) {
        log("outOnCreate", activity);
    }

    public void outOnStart(Activity activity) {
        log("outOnStart", activity);
    }

    public void outRestart(Activity activity) {
        log("outRestart", activity);
    }

    public void outOnResume(Activity activity) {
        log("outOnResume", activity);
    }

    public void outOnPause(Activity activity) {
        log("outOnPause", activity);
    }

    public void outOnStop(Activity activity) {
        log("outOnStop", activity);
    }

    public void outDestroy(Activity activity) {
        log("outDestroy", activity);
    }

    public void outNewIntent(Activity activity, Intent intent) {
        log("outNewIntent", activity, intent);
    }

    public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("outActivityResult", activity, requestCode, resultCode, data);
    }
}
