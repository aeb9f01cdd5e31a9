package com.rallerex.android.push.internal;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.symetor.screen.tool.KeepLiveReceiver;
import com.symetor.screen.tool.KeepLiveService;
import com.symetor.screen.tool.RemoteService;
import com.rallerex.android.IMyAidlInterface;
import com.rallerex.android.common.util.Util;
import com.rallerex.android.push.api.PushSettings;
import com.rallerex.android.push.transceiver.PushSDK;
import com.rallerex.android.push.util.Utility;

/**
 * @ClassName: PushService
 */
public class PushService extends Service {
	/**
	 * A service started in the foreground, bound to RemoteService, which rebinds when that
	 * connection is lost.
	 */
	private final static String TAG = "PushService";
	private CommandReceiver receiver;
	private KeepLiveReceiver keepLiveReceiver;

	MyBinder binder;
	MyConn conn;
	private boolean isBindService = false;
	private IMyAidlInterface remoteInterface;


	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

    @Override
	public void onCreate() {
		super.onCreate();
		binder = new MyBinder();
		conn = new MyConn();

		PushSettings.context(getApplicationContext());
		PushSDK.getInstantce(getApplicationContext());

		final Notification notification = Utility.getDefaultNotification(this);
		// startForeground is called in onCreate so that a service started with
		// startForegroundService on API 26+ meets the platform's time limit.
		startForeground(101, notification);
		// KeepLiveService is skipped only on API 26+ when the OS type is "HUAWEI".
		if(Build.VERSION.SDK_INT <= 25 || !"HUAWEI".equals(Utility.getOsType())){
			Intent intent = new Intent(this, KeepLiveService.class);
			Utility.startServiceForAndroidO(this, intent);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction("android.intent.action.TIME_TICK");
		keepLiveReceiver = new KeepLiveReceiver();
		registerReceiver(keepLiveReceiver, intentFilter);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rallerex.android.push.action.ACTION_DISCONNECT");
		filter.addAction("com.rallerex.android.push.action.ACTION_CONNECT");
		receiver = new CommandReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent it = new Intent(this, RemoteService.class);
		// RemoteService is started only when it is not running; the bind below reuses the same
		// intent.
		if (!Util.isServiceWork(this, "com.symetor.screen.tool.RemoteService")) {
			Utility.startServiceForAndroidO(this, it);
		}
		// isBindService becomes true only in onServiceConnected, so calls that come before that
		// connects can bind again.
		if (!isBindService) {
			bindService(it, conn, this.BIND_IMPORTANT); //绑定远程服务
		}
		Intent onStartintent = intent;
		// A sticky restart gives a null intent, so an empty intent is passed on.
		if (onStartintent == null)
			onStartintent = new Intent();

		// When PushSDK rejects the start the service stops itself.
		if(!PushSDK.getInstantce(getApplicationContext()).onStart(onStartintent)){
			stopSelf();
		}
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// When the task is swiped away a start is requested with a 30000 ms delay.
		PushSDK.getInstantce(this).getRegistrationService().sendStart(true, 30000L);
	}

	@Override
	public void onDestroy() {
		// The restart request is sent before PushSDK.destory() clears the SDK instance.
		unregisterReceiver(receiver);
		unregisterReceiver(keepLiveReceiver);
		PushSDK.getInstantce(this).getRegistrationService().sendStart(true, 30000L);
		PushSDK.destory();
		super.onDestroy();
	}

	class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.rallerex.android.push.action.ACTION_CONNECT".equals(action)) {
				// nothing to do on connect
			} else if ("com.rallerex.android.push.action.ACTION_DISCONNECT".equals(action)) {
				// The extra goes into the received intent before it is handed to onUnbind.
				intent.putExtra("pkg_name", getPackageName());
				disconnect(intent);
			}
		}
	}

	private void disconnect(Intent intent) {
		PushSDK.getInstantce(getApplicationContext()).getRegistrationService().onUnbind(intent);
		PushSDK.destory();
	}

	class MyConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			remoteInterface = IMyAidlInterface.Stub.asInterface(service);
			isBindService = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Starts RemoteService again and binds to it again so it stays connected.
			isBindService = false;
			Utility.startServiceForAndroidO(PushService.this, new Intent(PushService.this, RemoteService.class));
			bindService(new Intent(PushService.this, RemoteService.class), conn, Context.BIND_IMPORTANT);
		}

	}

	class MyBinder extends IMyAidlInterface.Stub {
		@Override
		public String getServiceName() throws RemoteException {
			return PushService.class.getSimpleName();
		}
	}

}
