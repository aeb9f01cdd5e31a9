/*
 * Lazily created process-wide entry point that owns the registration service and the
 * PushTransceiver. onStart filters incoming intents. Once registration has handled the intent, the
 * binding is available, the network is up and the user connect flag is set, it claims a local
 * socket name and submits itself to a single-thread executor, whose run calls transeiver.request.
 * destory tears down the socket, services and executor and drops the singleton, so the next
 * getInstantce builds a new one.
 */
package com.rallerex.android.push.transceiver;

import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.util.Log;

import com.rallerex.android.common.net.ConnectManager;
import com.rallerex.android.push.api.PushSettings;
import com.rallerex.push.tool.DeviceUUID;
import com.rallerex.push.tool.UserConnectUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PushSDK implements Runnable {

	private final PushTransceiver transeiver;
	private static final String TAG = "PushSDK";
	private static final String ALERT = "AlarmAlert";

	private static final int ALARM_TIMEOUT = 180000;

	/**
	 * Guards singleton creation and teardown and serializes the main part of onStart.
	 */
	private static final Object mIsAlive_lock = new Object();
	private static PushSDK mPushSDK;
	/**
	 * volatile, so a run on the executor thread sees the false written by doDestory without
	 * locking; once false it stays false for this instance.
	 */
	private volatile boolean mIsAlive = false;

	private final RegistrationService registrationService;
	private ExecutorService executor;
	private LocalServerSocket localServer;
	private final Context mContext;
	private String deviceToken;
	private int alarmTimeout = ALARM_TIMEOUT;

	private PushSDK(Context context) {
		deviceToken = DeviceUUID.getMyUUID(context);
		mContext = context.getApplicationContext();
		registrationService = new RegistrationService(mContext);
		transeiver = new PushTransceiver(registrationService, mContext);
		mIsAlive = true;
	}

	public RegistrationService getRegistrationService() {
		return registrationService;
	}

	/**
	 * Double-checked creation: only the first caller's context is used, and its application
	 * context is the one kept.
	 */
	public static PushSDK getInstantce(Context context) {
		if (mPushSDK == null) {
			synchronized (mIsAlive_lock) {
				if (mPushSDK == null) {
					mPushSDK = new PushSDK(context);

				}
			}
		}

		return mPushSDK;
	}

	/**
	 * If another holder already uses the name from Bundler.socketAddr, creation fails and false is
	 * returned, so onStart submits no request. A bind must be complete first, because socketAddr
	 * reads the device.
	 */
	private boolean startServer() {
		if (localServer == null) {
			String addr = Bundler.socketAddr(mContext);
			try {
				localServer = new LocalServerSocket(addr);
			} catch (Exception e) {
				Log.w(TAG, ">> startServer() --- Socket Adress : " + addr + " in use");
				return false;
			}
		}

		return localServer != null;
	}

	public static void destory() {
		if (mPushSDK != null) {
			synchronized (mIsAlive_lock) {

				if (mPushSDK != null) {
					mPushSDK.doDestory();
					mPushSDK = null;
				}
			}
		}

	}

	/**
	 * mIsAlive is cleared first so runs already queued exit early, then the socket name is
	 * released, the services are closed and the executor is drained.
	 */
	private void doDestory() {

		try {
			if (PushSettings.isDebugMode()) {
				Log.i(TAG, ">> destory()");
			}
			mIsAlive = false;
			if (localServer != null) {
				try {
					localServer.close();
				} catch (IOException e) {
				}
				localServer = null;
			}
			registrationService.close();
			transeiver.close();
			shutdown();
		} catch (Exception e) {
			Log.e(TAG, ">> doDestory() Exception ", e);
		}
	}

	/**
	 * Detaches the executor before stopping it, so a later request creates a new one. The stop
	 * runs on its own thread: it waits 5 s for a graceful stop, then forces it and waits 1 s more.
	 */
	private void shutdown() {
		final ExecutorService oldExecutor = executor;
		executor = null;
		if (oldExecutor != null && !oldExecutor.isShutdown()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						oldExecutor.shutdown();
						if (!oldExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
							oldExecutor.shutdownNow();
							if (!oldExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
								Log.e(TAG, ">> shutdown() did not terminate");
							}
						}
					} catch (InterruptedException ie) {
						// (Re-)Cancel if current thread also interrupted
						oldExecutor.shutdownNow();
						// Preserve interrupt status
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i(TAG, ">> shutdown() Completed!");
				}
			}).start();
		}
	}

	/**
	 * Returns true only when a request was submitted, or when everything else is ready but the
	 * user connect flag is off. The stop action and a destroyed instance return false before the
	 * lock is taken.
	 */
	public boolean onStart(Intent intent) {
		String action = intent.getAction();
		if (PushSettings.isDebugMode()) {
			Log.i(TAG, ">> onStart() intent action: " + action);
		}
		if ("com.rallerex.android.push.action.STOP".equals(action)) {
			Log.i(TAG, ">> onStart() intent action stop!");
			return false;
		}
		if (!mIsAlive)
			return false;
		synchronized (mIsAlive_lock) {
			try {

				// Read before the intent is handled, so it reflects the flag as it was on entry.
				boolean userConncet = UserConnectUtil.getUserConnect(deviceToken);
				if (registrationService.handleIntent(intent)) {
					if (!Bundler.getInstance().isAvailable()) {
						return false;
					}
					if (!isNetworkConnected()) {
						return false;
					}
					Log.i(TAG, "onStart: userConncet" + userConncet);
					if (!userConncet) {
						return true;
					}
					if (startServer()) {
						request();
						return true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Recreates the executor after a shutdown; with a single thread, queued runs execute one after
	 * another.
	 */
	private void request() {
		if (PushSettings.isDebugMode()) {
			Log.i(TAG, "request: ");
		}
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.submit(this);
	}

	private boolean isNetworkConnected() {
		return ConnectManager.isNetworkConnected(mContext);
	}

	@Override
	public void run() {
		if (PushSettings.isDebugMode()) {
			Log.i(TAG, ">> run()");
		}
		// Skips the request when the instance was destroyed after this run was submitted.
		if (!mIsAlive)
			return;
		if (transeiver != null) {
			transeiver.request();
		}
	}
}
