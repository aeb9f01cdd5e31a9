/*
 * Process-wide push setup for the host app, used through getInstance and then init. init stores
 * the callback and the click Intent, then prepares the LitePal database and PushManager. It starts
 * the keep-alive job scheduler and registers InitReceiver, which stores token broadcasts in the
 * fields. It then registers with Xiaomi or Huawei depending on the OS type. In Huawei mode the HMS
 * client connects as activities are created and disconnects when the last one is destroyed; each
 * connection requests a token and the push state. attachBaseContext separately starts the
 * two-process daemon.
 */
package com.rallerex.android.push.api;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.screen.tool.KeepLiveManager;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.entity.push.TokenResp;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.rallerex.android.push.internal.DaemonReciever;
import com.rallerex.android.push.internal.DaemonService;
import com.rallerex.android.push.internal.PersistentReciever;
import com.rallerex.android.push.internal.PushService;
import com.rallerex.android.push.util.Utility;
import com.rallerex.push.tool.DeviceUUID;
import com.rallerex.push.tool.UserConnectUtil;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.litepalpush.LitePalApplication;

public class PushApplication implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener{
	/**
	 * Created lazily and never reset, so the context from the first getInstance call is kept for
	 * the life of the process and later arguments are ignored.
	 */
	private static PushApplication instance;
	private Context context;
	private PushCallBack callBack;
	/**
	 * Static so MiMessageReceiver can read it when a notification is clicked; it is set by init.
	 */
	public static Intent intent;
	private HuaweiApiClient client;
	/**
	 * Counts activities created but not yet destroyed; only the Huawei lifecycle callbacks change
	 * it.
	 */
	private int activityCount = 0;
	/**
	 * The activity most recently used to connect; reconnects in onConnectionSuspended and
	 * getTokenAsyn reuse it.
	 */
	private Activity initActivity;
	private String miToken = "";
	private String huaweiToken = "";
	private DaemonClient mDaemonClient = null;

	/**
	 * Runs on the registered context and writes the singleton's token fields, which stay "" until
	 * a matching broadcast arrives.
	 */
	class InitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (PushConstants.ACTION_HUAWEI_TOKEN.equals(action)) {
				huaweiToken = intent.getStringExtra(PushConstants.KEY_TOKEN);
			} else if (PushConstants.ACTION_XIAOMI_TOKEN.equals(action)) {
				miToken = intent.getStringExtra(PushConstants.KEY_TOKEN);
			}
		}
	}
	
	public HuaweiApiClient getClient() {
		return client;
	}
	
	public PushCallBack getCallBack() {
		return callBack;
	}
	
	public String getMiToken() {
		return miToken;
	}

	public String getHuaweiToken() {
		return huaweiToken;
	}

	private PushApplication(Context context) {
		super();
		this.context = context;
	}
	
	public static PushApplication getInstance(Context context){
		if (instance == null){
			instance = new PushApplication(context);
		}
		return instance;
	}
	
	public void init(Intent i, PushCallBack callBack){
		this.callBack = callBack;
		intent = i;
		//初始化数据库
		LitePalApplication.initialize(context);
		//初始化事件触发控制类
		PushManager.getInstance(context).init(callBack);
		// A failure to start the job scheduler is printed and swallowed, so init still registers
		// receivers and push.
		try {
			KeepLiveManager.getInstance(context).startJobScheduler();
		}catch (Exception ex){
			ex.printStackTrace();
		}
		InitReceiver initReceiver = new InitReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PushConstants.ACTION_HUAWEI_TOKEN);
		intentFilter.addAction(PushConstants.ACTION_XIAOMI_TOKEN);
		// On API 33 and up the receiver is registered as not exported, so only this app can
		// deliver these token actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(initReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(initReceiver, intentFilter);
		}
		//根据华为小米分别初始化
		initHwAndXiaoMi(Utility.getOsType());
        //根据标记重连
		if (UserConnectUtil.getUserConnect(DeviceUUID.getMyUUID(context))){
			PushManager.getInstance(context).startWork(context, DeviceUUID.getMyUUID(context), PushManager.getEndpoint());
		}
	}
	
	/**
	 * Only "XIAOMI" and "HUAWEI" do anything; any other OS type leaves both SDKs unregistered.
	 */
	private void initHwAndXiaoMi(String osType){
		if ("XIAOMI".equals(osType)){
            String appId = Utility.getMetaDataString(context, PushConstants.MI_APP_ID_MATA_DATA_NAME);
            String appKey = Utility.getMetaDataString(context, PushConstants.MI_APP_KEY_MATA_DATA_NAME);
            // If either manifest value is missing, the method logs and returns before
            // registerPush, so no Xiaomi token will ever arrive.
            if(TextUtils.isEmpty(appId)) {
                Log.e("LitePalBase", "init: mi appId is empty");
                return;
            }
            if(TextUtils.isEmpty(appKey)) {
                Log.e("LitePalBase", "init: mi appKey is empty");
                return;
            }
			MiPushClient.registerPush(context, appId, appKey);
		}
		if ("HUAWEI".equals(osType)){
			// Building the client does not connect it; connecting waits for the next created
			// activity. The context must be the Application, because it is cast to Application for
			// the lifecycle callbacks.
			client = new HuaweiApiClient.Builder(context)
					.addApi(HuaweiPush.PUSH_API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
			((Application) context)
					.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

						@Override
						public void onActivityStopped(Activity activity) {
						}

						@Override
						public void onActivityStarted(Activity activity) {
						}

						@Override
						public void onActivitySaveInstanceState(Activity activity,
								Bundle outState) {
						}

						@Override
						public void onActivityResumed(Activity activity) {
						}

						@Override
						public void onActivityPaused(Activity activity) {
						}

						// 监听app启动创建 Activity后回调
						@Override
						public void onActivityCreated(Activity activity,
								Bundle savedInstanceState) {
							activityCount++;
							// 当前页面启动需要创建client实例
							if (activityCount > 0 && !client.isConnected()) {
								// Stored before connect so that later reconnects have an activity
								// to pass.
								initActivity = activity;
								client.connect(initActivity);
							}
						}

						@Override
						public void onActivityDestroyed(Activity activity) {
							// When the count falls to 0, the still-connected client is
							// disconnected; a later activity creation connects it again.
							activityCount--;
							// 当前页面关闭需要断开client实例。
							if (activityCount == 0 && client.isConnected()) {
								client.disconnect();
							}
						}
					});
		}
	}

	public void attachBaseContext(Context context){
		String osType = Utility.getOsType();
		// Above M means API 24 or higher. Xiaomi on API 24 starts no daemon, while Xiaomi on API
		// 23 and every other OS type start it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
			if (!TextUtils.isEmpty(osType) && "XIAOMI".equals(osType)){
				//小米23以上不启动守护进程
			}else {
				mDaemonClient = new DaemonClient(createDaemonConfigurations());
				mDaemonClient.onAttachBaseContext(context);
			}
		}else{
			mDaemonClient = new DaemonClient(createDaemonConfigurations());
			mDaemonClient.onAttachBaseContext(context);
		}
	}

	class MyDaemonListener implements DaemonConfigurations.DaemonListener {

		@Override
		public void onPersistentStart(Context context) {}

		@Override
		public void onDaemonAssistantStart(Context context) {}

		@Override
		public void onWatchDaemonDaed() {}
	}

	private DaemonConfigurations createDaemonConfigurations() {
		// Two process pairs: for a package "com.example", "com.example:push" runs PushService with
		// PersistentReciever, and "com.example:daemon" runs DaemonService with DaemonReciever.
		DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
				context.getPackageName() + ":push",
				PushService.class.getCanonicalName(),
				PersistentReciever.class.getCanonicalName());
		DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
				context.getPackageName() + ":daemon",
				DaemonService.class.getCanonicalName(),
				DaemonReciever.class.getCanonicalName());
		DaemonConfigurations.DaemonListener listener = new MyDaemonListener();
		DaemonConfigurations config = new DaemonConfigurations(configuration1, configuration2, listener);
		return config;
	}
	
	@Override
	public void onConnected() {
		Log.i("LitePalBase", "HuaweiApiClient 连接成功");
		// The token is requested before the push state; both need the client that just connected.
		getTokenAsyn();
		getPushStatus();
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// HMS连接中断，业务处理
		if (activityCount > 0) {
			// Reconnects with the last recorded activity only while an activity is alive.
			client.connect(initActivity);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		String errorMsg = HuaWeiConnectErrCode.getError(arg0.getErrorCode());
		// Codes with a known message go to the app through initStatus; unknown codes are only
		// logged. callBack must already have been set by init.
		if (!errorMsg.isEmpty()){
			callBack.initStatus(arg0.getErrorCode(), errorMsg);
		}else{
			Log.e("LitePalBase","onConnectionFailed: " + errorMsg);
		}

	}
	
	private void getPushStatus(){
		// When not connected this only starts a connection, and onConnected calls it again once
		// connected.
		if (!client.isConnected()) {
			client.connect(initActivity);
		}else{
			// getPushState runs on a new thread, off the caller's thread.
			new Thread(){

				@Override
				public void run() {
					HuaweiPush.HuaweiPushApi.getPushState(client);
				}
			}.start();
		}
	}

	public void getTokenAsyn() {
		// 此方法用于主动获取token。
		if (!client.isConnected()) {
			Log.i("LitePalBase", "获取token失败，原因：HuaweiApiClient未连接");
			// The reconnect triggers onConnected, which calls this method again, so the token
			// request is retried rather than lost.
			client.connect(initActivity);
			return;
		}
		PendingResult<TokenResult> 
				pendingResult = HuaweiPush.HuaweiPushApi.getToken(client);
	    pendingResult.setResultCallback(new ResultCallback<TokenResult>() {
			@Override
			public void onResult(TokenResult tokenResult) {
				TokenResp tokenResp = tokenResult.getTokenRes();
				tokenResp.getRetCode();
				tokenResp.getToken();
			}
		});
	}

}
