/*
 * Drives UnityBridge under Robolectric the way Unity's C# does, then checks two logs. Messages to
 * Unity are read from UnityPlayer.TAG as "object method message", and SDK calls from OutFace.TAG
 * as "call args". Each test starts in launch, which clears the static manager and builds a fresh
 * activity. Most tests then call ready, which names the receiving object and SDK type and runs
 * launch init. After that, operations go in as JSON through send. Answers are read back as the
 * latest ReceiveMsgFromSDK JSON and compared by enum constant names.
 */
package com.lantenix.zhouyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BELVALIA.BELVALIAManager;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.channelmerge.ChannelMainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import fly.fish.aidl.OutFace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs, driven as Unity's C# drives them, with the stand-ins in stubs/ as Unity and the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * The four keys OutFace.init needs to answer "0"; callers prefix a comma so they follow the
     * type key in send's JSON.
     */
    private static final String INIT = "\"cpid\":\"c1\",\"gameid\":\"g1\",\"gamekey\":\"k1\",\"gamename\":\"n1\"";
    /**
     * Order of the pay log in rechargeAfterInitPaysAndReportsUnpaid: customOrderId, callbackURL,
     * price, productId, productDescription, customInfo, gameKey.
     */
    private static final String RECHARGE = "\"price\":\"6\",\"productId\":\"gem60\",\"customInfo\":\"info\","
            + "\"customOrderId\":\"order-1\",\"productDescription\":\"60 gems\",\"callbackURL\":\"cb\",\"gameKey\":\"k1\"";

    /**
     * Kept so lifecycle tests can pause, stop, restart and destroy the same activity that ready
     * configured.
     */
    private ActivityController<UnityBridge> controller;
    private UnityBridge bridge;

    @Before
    public void launch() {
        // currentManager is static, so without this a manager from an earlier test would survive.
        // lifecycleReachesSdkOnlyOnceManagerExists depends on starting with none.
        UnityBridge.currentManager = null;
        controller = Robolectric.buildActivity(UnityBridge.class).setup();
        bridge = controller.get();
    }

    /**
     * Sets SDKObject as the Unity receiver and enSDKType_AGame as the SDK, then runs launch init
     * with the game key k1. Any test that sends operations calls this first.
     */
    private void ready() {
        bridge.InitPlatformBridge("SDKObject", "enSDKType_AGame", "1.0");
        bridge.OnRecvSDKLaunchInit(false, "k1", true);
    }

    /**
     * fields must be empty or start with a comma. For example, send("Start", "") produces
     * {"enSDKOperateType":"enOperateType_AG_Start"}.
     */
    private void send(String type, String fields) {
        bridge.OnRecvSDKMsgFromUnity("{\"enSDKOperateType\":\"enOperateType_AG_" + type + "\"" + fields + "}");
    }

    /** What the C# method received, in order, from the object that InitPlatformBridge named. */
    private static List<String> sent(String method) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // The limit of 3 keeps spaces inside the message: "SDKObject ReceiveMsgFromPlatform
            // desc  60 gems ..." splits into the object, the method and the whole remainder.
            String[] parts = item.msg.split(" ", 3);
            if (parts[0].equals("SDKObject") && parts[1].equals(method)) {
                messages.add(parts[2]);
            }
        }
        return messages;
    }

    private static JSONObject lastResult() throws Exception {
        // If nothing has been sent to ReceiveMsgFromSDK, get(-1) throws IndexOutOfBoundsException.
        List<String> results = sent("ReceiveMsgFromSDK");
        return new JSONObject(results.get(results.size() - 1));
    }

    /** The SDK calls of that name, each as its logged arguments. */
    private static List<String> sdk(String call) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(OutFace.TAG)) {
            // The trailing space matches only the exact call name, not a longer name that begins
            // with it. The substring and trim then leave just the arguments; for example, "init c1
            // g1 k1 n1" gives "c1 g1 k1 n1".
            if (item.msg.startsWith(call + " ")) {
                calls.add(item.msg.substring(call.length()).trim());
            }
        }
        return calls;
    }

    private static void assertResult(JSONObject result, String type, String outcome) throws Exception {
        // GetJson writes name() values. So type "Init" with outcome "OK" expects
        // enOperateType_AG_Init and enOperateResult_OK.
        assertEquals("enOperateType_AG_" + type, result.getString("enSDKOperateType"));
        assertEquals("enOperateResult_" + outcome, result.getString("enSDKOperateResult"));
    }

    @Test
    public void launchesAsLauncherWithCrashReportAndUnityView() {
        // Resolved through the package's launch entry, so this fails if another activity becomes
        // the launcher.
        Intent launch = bridge.getPackageManager().getLaunchIntentForPackage(bridge.getPackageName());
        assertEquals(UnityBridge.class.getName(), launch.getComponent().getClassName());
        assertSame(bridge, UnityBridge.Instance);
        assertSame(bridge, UnityPlayer.currentActivity);
        ViewGroup content = bridge.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // strategy is looked up by field name, so renaming it also breaks
        // channelAndVersionGoIntoCrashReportStrategy.
        assertTrue(ReflectionHelpers.getStaticField(UnityBridge.class, "strategy") instanceof CrashReport.UserStrategy);
    }

    @Test
    public void initPlatformBridgePicksManagerAndReceiver() {
        bridge.InitPlatformBridge("SDKObject", "enSDKType_AGame", "1.0");
        assertTrue(UnityBridge.currentManager instanceof BELVALIAManager);
        // Without launch init, the receiver is already set, and the text reaches ReceiveMsgFromSDK
        // unchanged.
        UnityBridge.SendSDKMsg2Unity("hello");
        assertEquals("hello", sent("ReceiveMsgFromSDK").get(0));
    }

    @Test
    public void launchInitReportsExitBox() throws Exception {
        ready();
        // OutFace reports code 0 with an exit box to the launch listener, which arrives as Start
        // OK with isHadExitBox true.
        JSONObject result = new JSONObject(sent("ReceiveLaunchInitMsgFromSDK").get(0));
        assertResult(result, "Start", "OK");
        assertTrue(result.getBoolean("isHadExitBox"));
        // Exactly one outOnCreate has been logged by the end of ready.
        assertEquals(1, sdk("outOnCreate").size());
    }

    @Test
    public void initWithAllKeysSucceeds() throws Exception {
        ready();
        send("Init", "," + INIT);
        assertResult(lastResult(), "Init", "OK");
        // The SDK receives the keys in the order cpid, gameid, gamekey, gamename.
        assertEquals("c1 g1 k1 n1", sdk("init").get(0));
        assertTrue(UnityBridge.currentManager.IsInit);
    }

    @Test
    public void initMissingKeyIsReportedAndFails() throws Exception {
        ready();
        send("Init", ",\"cpid\":\"c1\",\"gamekey\":\"k1\",\"gamename\":\"n1\"");
        assertTrue(sent("ReceiveExceptionFromSDK").get(0).contains("gameid"));
        // gameid is missing, so it and every key read after it stay null
        assertEquals("c1 null null null", sdk("init").get(0));
        // OutFace.init answers "1" when any key is empty, which the init mapping turns into Fail,
        // and IsInit stays false.
        assertResult(lastResult(), "Init", "Fail");
        assertFalse(UnityBridge.currentManager.IsInit);
    }

    @Test
    public void loginPassesCallBackDataAndAnswers() throws Exception {
        ready();
        send("Init", "," + INIT);
        send("Login", ",\"callBackData\":\"cb-42\"");
        // The game key comes from the earlier Init message, not from the Login fields.
        assertEquals("cb-42 k1", sdk("login").get(0));
        JSONObject result = lastResult();
        assertResult(result, "Login", "OK");
        // OutFace creates one guest-UUID id and reuses it until outLogout. The nick "Guest"
        // arrives as sessionID, and callBackData returns as loginSign.
        assertTrue(result.getString("usrName").startsWith("guest-"));
        assertEquals("Guest", result.getString("sessionID"));
        assertEquals("cb-42", result.getString("loginSign"));
    }

    @Test
    public void userInfoReachesOutInGame() {
        ready();
        String json = "{\"enSDKOperateType\":\"enOperateType_AG_UserInfo\",\"roleName\":\"Hero\"}";
        bridge.OnRecvSDKMsgFromUnity(json);
        // The UserInfo JSON reaches outInGame verbatim, including its type key.
        assertEquals(json, sdk("outInGame").get(0));
    }

    @Test
    public void rechargeAfterInitPaysAndReportsUnpaid() throws Exception {
        ready();
        send("Init", "," + INIT);
        send("Recharge", "," + RECHARGE);
        assertEquals("order-1 cb 6 gem60 60 gems info k1", sdk("pay").get(0));
        List<String> platform = sent("ReceiveMsgFromPlatform");
        // Status 2 is the unpaid code that OutFace always gives for a payment.
        assertEquals("desc  60 gems  status  2 sum 6  chargetype gem60 customorderid order-1 callBackData info",
                platform.get(platform.size() - 1));
        JSONObject result = lastResult();
        // payback maps code "2" to Fail. The reply still echoes the order's description, price,
        // product, order id and custom info.
        assertResult(result, "Recharge", "Fail");
        assertEquals("60 gems", result.getString("productDescription"));
        assertEquals("6", result.getString("price"));
        assertEquals("gem60", result.getString("chargetype"));
        assertEquals("order-1", result.getString("customOrderId"));
        assertEquals("info", result.getString("customInfo"));
    }

    @Test
    public void rechargeAfterFailedInitInitsAgainInsteadOfPaying() {
        ready();
        send("Init", ",\"cpid\":\"c1\"");
        send("Recharge", "," + RECHARGE);
        // The failed Init left IsInit false, so Recharge calls init a second time and pay never
        // runs.
        assertEquals(2, sdk("init").size());
        assertTrue(sdk("pay").isEmpty());
    }

    @Test
    public void rechargeBeforeAnyInitMessageIsReportedAndDropped() {
        ready();
        send("Recharge", "," + RECHARGE);
        // With no Init message yet, the Recharge is only reported as an exception, and neither
        // init nor pay is called.
        assertTrue(sent("ReceiveExceptionFromSDK").get(0).startsWith("BELVALIA_Recharge"));
        assertTrue(sdk("init").isEmpty());
        assertTrue(sdk("pay").isEmpty());
    }

    @Test
    public void certificateInfoEventAnswers() throws Exception {
        ready();
        send("CustomEvent", ",\"operate\":\"getCertificateInfo\"");
        JSONObject result = lastResult();
        assertResult(result, "CustomEvent", "OK");
        // The certification answer is sent as strings, so the false flag reads back as "false" and
        // the age as "0".
        assertEquals("false", result.getString("issuccess"));
        assertEquals("false", result.getString("hasAdult"));
        assertEquals("0", result.getString("age"));
    }

    @Test
    public void exitGameAndExitBoxQuit() {
        ready();
        UnityBridge.currentManager.isHadExitBox = false;
        // With isHadExitBox false, the exit box request reaches no SDK call.
        bridge.ShowSdkExitBox();
        assertTrue(sdk("outQuit").isEmpty());
        UnityBridge.currentManager.isHadExitBox = true;
        bridge.ShowSdkExitBox();
        send("ExitGame", "");
        // One outQuit from the exit box and one from ExitGame; OutFace.outQuit finishes the
        // activity.
        assertEquals(2, sdk("outQuit").size());
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void startMessageIsOnlyEchoed() {
        ready();
        send("Start", "");
        // A Start message produces only this platform echo, with no reply and no exception.
        assertEquals(List.of("noperateType   0"), sent("ReceiveMsgFromPlatform"));
        assertTrue(sent("ReceiveMsgFromSDK").isEmpty());
        assertTrue(sent("ReceiveExceptionFromSDK").isEmpty());
    }

    @Test
    public void badMessagesGoToExceptions() {
        ready();
        bridge.OnRecvSDKMsgFromUnity("not json");
        bridge.OnRecvSDKMsgFromUnity("{\"operate\":\"x\"}");
        // Text that is not JSON, and JSON without enSDKOperateType, each add one exception message
        // and no platform echo.
        assertEquals(2, sent("ReceiveExceptionFromSDK").size());
        assertTrue(sent("ReceiveMsgFromPlatform").isEmpty());
    }

    @Test
    public void resultCodesMapPerCallback() throws Exception {
        ready();
        // Row i pairs a code with the outcome each callback must report. For example, "2" gives
        // Fail for init, OtherStatus for login and Fail for pay. A null code gives Fail, Fail and
        // OtherStatus.
        String[] codes = {"0", "1", "2", null};
        String[] init = {"OK", "Fail", "Fail", "Fail"};
        String[] login = {"OK", "Fail", "OtherStatus", "Fail"};
        String[] pay = {"OK", "OtherStatus", "Fail", "OtherStatus"};
        for (int i = 0; i < codes.length; i++) {
            // The callbacks are called directly, bypassing OutFace, and each answer is the newest
            // ReceiveMsgFromSDK message.
            bridge.callback.initback(codes[i]);
            assertResult(lastResult(), "Init", init[i]);
            bridge.callback.loginback("u", "n", codes[i], "s");
            assertResult(lastResult(), "Login", login[i]);
            bridge.callback.payback("d", codes[i], "1", "t", "o", "r");
            assertResult(lastResult(), "Recharge", pay[i]);
        }
    }

    @Test
    public void outLogoutSignsOut() {
        ready();
        bridge.OutLogout();
        assertEquals(1, sdk("outLogout").size());
    }

    @Test
    public void deviceUniqueIdIsComputedOnce() {
        Settings.Secure.putString(bridge.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The id is ANDROID_ID followed by Build.SERIAL.
        assertEquals("a1b2" + Build.SERIAL, bridge.GetDeviceUniqueId());
        Settings.Secure.putString(bridge.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // The first result is kept, so a later ANDROID_ID change does not alter it.
        assertEquals("a1b2" + Build.SERIAL, bridge.GetDeviceUniqueId());
    }

    @Test
    public void channelAndVersionGoIntoCrashReportStrategy() {
        bridge.SetAppChannel("store-7");
        bridge.SetVersionCode("42");
        // Both values end up on the same static crash-report strategy that onCreate made.
        CrashReport.UserStrategy strategy = ReflectionHelpers.getStaticField(UnityBridge.class, "strategy");
        assertEquals("store-7", strategy.getAppChannel());
        assertEquals("42", strategy.getAppVersion());
    }

    @Test
    public void deeplinkIsTheLaunchingIntentsData() {
        // A launch without intent data gives an empty string, not null.
        assertEquals("", bridge.getDeeplinkUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zhouyou://open?room=3"));
        UnityBridge linked = Robolectric.buildActivity(UnityBridge.class, intent).setup().get();
        assertEquals("zhouyou://open?room=3", linked.getDeeplinkUrl());
    }

    @Test
    public void screenCaptureIsRequested() {
        ready();
        UnityBridge.SendRequire2Unity();
        // As logged, the ScreenCapture message text is "null".
        assertEquals("null", sent("ScreenCapture").get(0));
    }

    @Test
    public void restartSchedulesLaunchAndEnds() {
        // DoRestart(0) sets an RTC alarm 10000 ms after the call, so the trigger time falls
        // between the two clock reads plus 10000.
        long before = System.currentTimeMillis();
        bridge.DoRestart(0);
        long after = System.currentTimeMillis();
        AlarmManager alarms = (AlarmManager) bridge.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 10000 && alarm.triggerAtTime <= after + 10000);
        assertEquals(UnityBridge.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // After scheduling, the activity finishes and its own process is killed.
        assertTrue(bridge.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void textGoesToClipboard() {
        bridge.copyText2Clipboard("invite-code 123");
        ClipboardManager clipboard = (ClipboardManager) bridge.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void lifecycleReachesSdkOnlyOnceManagerExists() {
        // No manager exists yet, so these lifecycle steps reach no SDK call.
        controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag(OutFace.TAG).isEmpty());
        ready();
        controller.pause().stop().restart().start().resume().newIntent(new Intent("again"));
        // Forwarded with null data, which OutFace logs as "... 7 1 null".
        bridge.onActivityResult(7, 1, null);
        controller.pause().stop().destroy();
        for (String call : new String[] {"outOnStart", "outRestart", "outOnResume", "outOnPause",
                "outOnStop", "outDestroy", "outNewIntent", "outActivityResult"}) {
            assertFalse(call, sdk(call).isEmpty());
        }
        // The data argument is last in the log, after the request and result codes.
        assertTrue(sdk("outActivityResult").get(0).endsWith(" 7 1 null"));
    }

    @Test
    public void backButtonIsIgnored() {
        // The back press neither finishes the activity nor is passed on.
        bridge.onBackPressed();
        assertFalse(bridge.isFinishing());
    }

    @Test
    public void notchDeviceShowsStatusBarAndMovesUnityView() {
        // The SDK level, brand and OPPO feature must be set before the activity is built, since
        // they are read while it is created.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        ShadowBuild.setBrand("OPPO");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        UnityBridge notched = Robolectric.buildActivity(UnityBridge.class).setup().get();
        // Runs UI work that was posted during setup, which is where the status bar and margin
        // change happens.
        shadowOf(Looper.getMainLooper()).idle();
        // The fullscreen flag is cleared so the status bar shows.
        assertEquals(0, notched.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View unityView = ((ViewGroup) notched.findViewById(android.R.id.content)).getChildAt(0);
        DisplayMetrics display = new DisplayMetrics();
        notched.getWindowManager().getDefaultDisplay().getMetrics(display);
        // laid out at the display's height, the view is moved below the status bar
        int statusBar = UnityBridge.getStatusBarHeight(notched);
        assertNotEquals(0, statusBar);
        assertEquals(statusBar, ((FrameLayout.LayoutParams) unityView.getLayoutParams()).topMargin);
        // a view already shorter than the display gets no margin
        unityView.layout(0, 0, unityView.getWidth(), display.heightPixels - 1);
        // Running the status bar step again after the layout reset sets the margin back to 0.
        notched.showStatusBarOnUIThread();
        assertEquals(0, ((FrameLayout.LayoutParams) unityView.getLayoutParams()).topMargin);
    }

    @Test
    public void channelMainActivityShowsItsLayout() {
        ChannelMainActivity channel = Robolectric.buildActivity(ChannelMainActivity.class).setup().get();
        ViewGroup content = channel.findViewById(android.R.id.content);
        // Its layout's root is a FrameLayout, placed directly in the content view.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
