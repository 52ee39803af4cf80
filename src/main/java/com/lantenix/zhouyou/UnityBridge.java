/*
 * Hosts the Unity player activity and relays calls between Unity's C# scripts and a channel SDK.
 * C# first calls InitPlatformBridge, which picks a SDKManagerBase implementation and records the
 * receiving GameObject name. It then calls OnRecvSDKLaunchInit to wire up the OutFace instance and
 * the callback object. After that, JSON messages from C# pass through OnRecvSDKMsgFromUnity to
 * that manager, and SDK results come back through the callback, are formatted by the manager and
 * are pushed to Unity with UnitySendMessage. Activity lifecycle events are forwarded to the
 * manager once it exists, and on some devices a notch path shows the status bar and moves the
 * Unity view below it.
 */
package com.lantenix.zhouyou;

import BELVALIA.BELVALIAManager;

import SDKBase.SDKManagerBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKType;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥接类，管理和c#的连接
 *
 */
public class UnityBridge extends UnityPlayerActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so C# reaches the live activity through this
	 * static.
	 */
	public static UnityBridge Instance = null;
	/**
	 * Chosen in InitPlatformBridge, and only enSDKType_AGame creates one. The callbacks and most
	 * bridge methods dereference it without a null check, so InitPlatformBridge must have run
	 * first; the lifecycle overrides do check for null.
	 */
	public static SDKManagerBase currentManager;
	/**
	 * GameObject name that every UnitySendMessage call in this class targets; set by
	 * InitPlatformBridge.
	 */
	private static String mObjName;
	private String deepLinkUrl = "";
	/**
	 * Crash-report settings that SetAppChannel and SetVersionCode write the channel and version
	 * into.
	 */
	private static CrashReport.UserStrategy strategy;
	/**
	 * Cache for GetDeviceUniqueId; an empty string means it has not been computed yet.
	 */
	private String deviceUniqueId = "";

	/**
	 * 初始回调管理类
	 **/
	public OutFace.MireTecSDK callback = new OutFace.MireTecSDK() {

		/**
		 *
		 * 接口回调： 回调方法
		 *
		 * @param OCode 初始化回调参数
		 */
		@Override
		public void initback(String OCode) {
			// 0成功，其他失败
			System.out.println("initback" + " ----> " + OCode);
			// Defaults to Fail, and only "0" counts as success. Success sets IsInit on the
			// manager; any other code closes a progress dialog that is still showing.
			enSDKOperateResult code = enSDKOperateResult.enOperateResult_Fail;
			if ("0".equals(OCode)) {
				currentManager.IsInit = true;
				code = enSDKOperateResult.enOperateResult_OK;
			} else {
				if (currentManager.mDialog != null
						&& currentManager.mDialog.isShowing()) {
					currentManager.mDialog.dismiss();// 关闭正在进行的进度条
				}
				System.out.println("初始化失败");
			}
			// Both outcomes are reported, and the manager turns the result into the string sent to
			// ReceiveMsgFromSDK.
			SendSDKMsg2Unity(currentManager.GetSDKInitResult(code));
		}

		/**
		 *
		 * @param UserId   接口回调：回调方法
		 *
		 * @param Nick     返回用户昵称
		 *
		 * @param LCode    登陆回调参数
		 * @param sInfo 返回的签名
		 */
		@Override
		public void loginback(String UserId, String Nick, String LCode,String sInfo) {
			System.out.println("loginback" + " ----> " + UserId + " = " + Nick
					+ " = " + LCode + " = " + sInfo);
			// The progress dialog is closed whatever the login result is.
			if (currentManager.mDialog != null && currentManager.mDialog.isShowing()) {
				currentManager.mDialog.dismiss();// 关闭正在进行的进度条
			}
			// "0" maps to OK, "2" to OtherStatus, and anything else, including null, to Fail,
			// since "0".equals(null) is false.
			enSDKOperateResult code = enSDKOperateResult.enOperateResult_Fail;
			if ("0".equals(LCode)) {
				code = enSDKOperateResult.enOperateResult_OK;
			} else if ("2".equals(LCode)){
				code = enSDKOperateResult.enOperateResult_OtherStatus;
			}
			SendSDKMsg2Unity(currentManager.GetSDKLoginResult(code, UserId, Nick, sInfo));
		}

		/**
		 *
		 * 接口回调：回调方法
		 *
		 * @param SProductName  游戏商品名称
		 * @param oCode    支付结果
		 * @param PaySUm  支付金额
		 * @param OPrice     充值类型
		 * @param sOrder     支付返回的订单号
		 * @param sRemark    回调数据
		 */
		@Override
		public void payback(String SProductName, String oCode,String PaySUm, String OPrice,
							String sOrder,String sRemark) {
			// The raw payment fields are first echoed as space-separated text to
			// ReceiveMsgFromPlatform, before the structured result is sent.
			SendMsg2Unity("desc" + " " + " " + SProductName + " " + " " + "status " + " " + oCode
					+ " sum" + " " + PaySUm + " " + " chargetype" + " " + OPrice
					+ " customorderid" + " " + sOrder + " callBackData" + " " + sRemark);
			// This mapping differs from login: "0" gives OK, "2" keeps Fail, and every other code
			// gives OtherStatus. For example, "1" or null both give OtherStatus.
			enSDKOperateResult code = enSDKOperateResult.enOperateResult_Fail;
			if ("0".equals(oCode)) {
				code = enSDKOperateResult.enOperateResult_OK;
			} else if (!"2".equals(oCode)) {
				code = enSDKOperateResult.enOperateResult_OtherStatus;
			}
			SendSDKMsg2Unity(currentManager.GetSDKRechargeResult(code, SProductName, PaySUm, OPrice, sOrder, sRemark));
		}

		/**
		 *
		 * 接口回调：查询接口回调
		 *
		 */
		@Override
		public void queryback(String Oproductname, String Oproductsum, String OLorealprice, String ODisprice) {
			// Query results are only logged; nothing is forwarded to Unity.
			System.out.println("queryback" + " ----> " + Oproductname + " = "
					+ Oproductsum + "=" + OLorealprice + " = " + ODisprice);

		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		// C#代码需要
		Instance = this;

		// Runs before super.onCreate, so the crash reporter is already active while the Unity
		// player is being built.
		strategy = new CrashReport.UserStrategy(getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), strategy);

		super.onCreate(bundle);

		// Only devices that pass isNotchScreen get the status bar shown and the Unity view moved
		// down.
		if (isNotchScreen()){
			showStatusBar();
		}
	}

	// Android初始化，第一次要调用的接口
	public void InitPlatformBridge(final String theObjectName,
			final String fsdkType, String fVersion) {
		// Posted to the UI thread, so currentManager and mObjName are set only after this method
		// has returned.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Enum.valueOf throws IllegalArgumentException unless fsdkType exactly matches a
				// constant name; if it throws, mObjName is not set either.
				enSDKType sdktype = Enum.valueOf(enSDKType.class, fsdkType); // 把传入的值转换成enum
				switch (sdktype) {

					case enSDKType_AGame:
						currentManager = new BELVALIAManager();
						break;

					default:
						break;
				}
				mObjName = theObjectName;
			}
		});
	}

	/**
	 * 获取设备唯一标识
	 *
	 * @return
	 */
	public String GetDeviceUniqueId() {
		// Computed once per activity and then reused. Concatenation turns a null part into the
		// text "null", so androidID "abc" with a null serial gives "abcnull".
		if (deviceUniqueId.isEmpty()) {
			//获取android_id
			String androidID = Settings.Secure.getString(
					getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID
			);

			//这个Serial Number直接通过android.os.Build类直接获得
			String serialID = android.os.Build.SERIAL;

			deviceUniqueId = androidID + serialID;
		}

		return deviceUniqueId;
	}

	/**
	 * 设置渠道标识
	 *
	 * @param channel
	 */
	public void SetAppChannel(String channel) {
		strategy.setAppChannel(channel);
	}

	public String getDeeplinkUrl() {
		Intent intent = getIntent();
		// Returns "" when there is no intent. Once a non-empty data string is cached, later calls
		// return it without reading the intent again.
		if (intent == null) {
			return "";
		}

		if (deepLinkUrl.isEmpty()) {
			String dataString = intent.getDataString();
			if (dataString != null) {
				deepLinkUrl = dataString;
			}
		}
		return deepLinkUrl;
	}

	/**
	 * 设置版本标识
	 *
	 * @param versionCode
	 */
	public void SetVersionCode(String versionCode) {
		strategy.setAppVersion(versionCode);
	}

	/**
	 * 从sdk的消息处理类
	 *
	 * @param fmsg
	 */
	public void OnRecvSDKMsgFromUnity(final String fmsg) {
		// The JSON is parsed on the UI thread. A parse failure sends its message to
		// ReceiveExceptionFromSDK, and the manager is then not called.
		UnityBridge.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println("收到unity的消息数据：" + fmsg);
					JSONObject msgObject = new JSONObject(fmsg);
					currentManager.RecvMsgFromUnity(msgObject);
				} catch (JSONException e) {
					SendException2Unity(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Inside the runnable the steps run in order: attach OutFace to the manager, set debug,
	 * register the callback with the game key, start launch init, then call outOnCreate. The
	 * callback is registered before either SDK entry point is invoked.
	 */
	public void OnRecvSDKLaunchInit(final boolean fIsDebug, final String fGameKey, final boolean fLandScape) {
		UnityBridge.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/**初始化接口**/
				OutFace instance = OutFace.getInstance(UnityPlayer.currentActivity);
				currentManager.mOutFace = instance;

				// 设置日志打开
				instance.setDebug(fIsDebug);

				// 接口回调
				instance.callBack(callback, fGameKey);

				instance.outInitLaunch(UnityPlayer.currentActivity,fLandScape,new CallBackListener() {

					// Code为0 表示初始化成功，ExitBox 表示是否有退出盒
					@Override
					public void callback(int Code, boolean ExitBox) {
						enSDKOperateResult code = enSDKOperateResult.enOperateResult_Fail;
						// Stored before the result is reported, because ShowSdkExitBox reads this
						// flag. Code 0 gives OK, and any other value gives Fail.
						currentManager.isHadExitBox = ExitBox;

						if (Code == 0) {
							code = enSDKOperateResult.enOperateResult_OK;
						}

						// The launch result goes to its own C# method, separate from the other SDK
						// results.
						SendLaunchInit2Unity(currentManager.GetSDKLaunchInitResult(code, ExitBox));
					}
				});

				instance.outOnCreate(UnityPlayer.currentActivity);
			}
		});
	}


	//发送消息到unity
	public static void SendLaunchInit2Unity(String msg) {
		// All senders target mObjName and differ only in the C# method name they call.
		UnityPlayer.UnitySendMessage(mObjName, "ReceiveLaunchInitMsgFromSDK", msg);
	}

	//发送消息到unity
	public static void SendSDKMsg2Unity(String msg) {
		UnityPlayer.UnitySendMessage(mObjName, "ReceiveMsgFromSDK", msg);
	}

	//发送exception到unity
	public static void SendException2Unity(String msg) {
		UnityPlayer.UnitySendMessage(mObjName, "ReceiveExceptionFromSDK", msg);
	}

	public static void SendMsg2Unity(String msg) {
		UnityPlayer.UnitySendMessage(mObjName, "ReceiveMsgFromPlatform", msg);
	}

	//打开游戏出口，由游戏中主动调用
	public void ShowSdkExitBox() {
		// Opens the SDK quit flow only when launch init reported an exit box; otherwise the call
		// does nothing.
		if (currentManager.isHadExitBox) {
			currentManager.mOutFace.outQuit(this);
		}
	}

	//游戏注销
	public void OutLogout() {
		System.out.println("注销outLogout" + " ----> ");
		currentManager.mOutFace.outLogout(UnityBridge.this);
	}

	//截屏请求C#端处理
	public static void SendRequire2Unity() {
		// Sends null as the message, so the C# side receives only the method call.
		UnityPlayer.UnitySendMessage(mObjName, "ScreenCapture", null);
	}

	//重启应用程序
	public void DoRestart(int delay) {
		// A delay of zero or less is replaced with 10000 ms, so DoRestart(0) relaunches after 10
		// seconds.
		if (delay <= 0) {
			delay = 10000;
		}
		PendingIntent intent = PendingIntent.getActivity(UnityBridge.this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// The RTC alarm uses wall-clock time and is set before the process dies, so the launch
		// intent fires afterwards.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent);
		finish();
		// Killing the process after finish ends the Unity runtime as well, not only this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	//将指定文字放入粘贴板
	public void copyText2Clipboard(String fText) {
		System.out.println("copyText2Clipboard" + " ----> " + fText);
		//获取剪贴板管理器：
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// 创建普通字符型ClipData
		ClipData mClipData = ClipData.newPlainText(null, fText);
		// 将ClipData内容放到系统剪贴板里。
		System.out.println("mClipData" + " ----> " + mClipData.getItemCount());
		cm.setPrimaryClip(mClipData);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Left empty, so the back button is ignored.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The lifecycle forwards check for null because the manager exists only after
		// InitPlatformBridge's runnable has run.
		if (currentManager != null) {
			currentManager.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (currentManager != null) {
			currentManager.onRestart();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentManager != null) {
			currentManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentManager != null) {
			currentManager.onDestroy();
		}
		// Cleared after forwarding, so C# calls made after destruction see null.
		Instance = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentManager != null) {
			currentManager.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentManager != null) {
			currentManager.onResume();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();

		if (currentManager != null) {
			currentManager.onStop();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (currentManager != null) {
			currentManager.onNewIntent(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	public String getDeviceBrand() {
		String brand = android.os.Build.BRAND;
		System.out.println("xcprint." + "机器生产厂商：" + brand);
		return brand;
	}


	public boolean isNotchScreen() {
		// Returns false from API 29 upward. Below that, only the one brand string the code tests
		// is checked, through a system feature flag.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			return false;
		}
		String brand = getDeviceBrand();
		if (brand.contains("OPPO")) {
			boolean isCut = getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
			System.out.println("xcprint." + "Oppo手机是否为刘海屏：" + isCut);
			return isCut;
		}
		return false;
	}


	/**
	 * Returns true when the Unity view is already shorter than the display. For example, a 2250 px
	 * view on a 2340 px display gives true, and no top margin is then added.
	 */
	boolean hasOpenCustomMatchNotchScreen() {
		// Unity视图高度小于屏幕高度时返回true
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = displayMetrics.heightPixels;
		int unityHeight = mUnityPlayer.getView().getHeight();
		if (unityHeight < screenHeight)
		{
			return true;
		} else {
			return false;
		}
	}

	void showStatusBar() {
		// Posted to the Unity view, so it runs after the view's first layout and reads its real
		// height.
		mUnityPlayer.post(new Runnable() {
			@Override
			public void run() {
				showStatusBarOnUIThread();
			}
		});
	}

	/**
	 * -1 means the height has not been looked up yet. It stays -1 if the resource is missing, and
	 * getStatusBarHeight then returns -1.
	 */
	private static int sHeight = -1;

	public static int getStatusBarHeight(Context context) {
		if (sHeight == -1) {
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				sHeight = context.getResources().getDimensionPixelSize(resourceId);
			}

		}
		return sHeight;
	}

	void showStatusBarOnUIThread() {
		// Clearing the fullscreen flag lets the status bar appear.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		showSystemUI();
		setListener();

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUnityPlayer.getLayoutParams();
		int statusHeight = getStatusBarHeight(this);
		// With an 80 px status bar, the margin is 0 when the view is already shorter, and 80
		// otherwise.
		layoutParams.topMargin = hasOpenCustomMatchNotchScreen() ? 0 : statusHeight;
		Log.d("AGame", "layoutParams.topMargin" + layoutParams.topMargin);

		// The changed margin takes effect only after this layout pass.
		mUnityPlayer.requestLayout();


	}


	void hideStatusBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideStatusBarOnUIThread();
			}
		});
	}

	void hideStatusBarOnUIThread() {
		// These flags are ORed into the decor view's current flags rather than replacing them.
		int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		getWindow().getDecorView().setSystemUiVisibility(uiFlags | getWindow().getDecorView().getSystemUiVisibility());

		// Removes the listeners that setListener installed, so they stop calling showSystemUI
		// again.
		mUnityPlayer.setOnSystemUiVisibilityChangeListener(null);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUnityPlayer.getLayoutParams();
		layoutParams.topMargin = 0;
		mUnityPlayer.requestLayout();
	}

	void setListener() {
		// Each visibility change of the Unity view installs a new decor-view listener and calls
		// showSystemUI, and every later decor change calls showSystemUI again.
		mUnityPlayer.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				UnityBridge.this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						showSystemUI();
					}
				});
				showSystemUI();
			}
		});
	}

	@SuppressLint("WrongConstant")
	void showSystemUI() {
		// API 12 to 18 sets a raw value, API 19 and above set the sticky immersive flags and a
		// transparent background, and API 11 and below do nothing.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			UnityBridge.this.getWindow().getDecorView().setSystemUiVisibility(8);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = UnityBridge.this.getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			decorView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
