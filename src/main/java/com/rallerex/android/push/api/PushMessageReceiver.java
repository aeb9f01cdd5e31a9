package com.rallerex.android.push.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rallerex.android.push.util.StringUtils;
import com.rallerex.android.push.util.Utility;
import com.rallerex.push.tool.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PushMessageReceiver
 * @Description: 消息接收器
 */
public class PushMessageReceiver extends BroadcastReceiver {
	protected static final String TAG = "PushMessageReceiver";

	private final String KEY_PRE_MSG = "KEY_PRE_MSG";
	private final String KEY_PRE_MSG_TIME = "KEY_PRE_MSG_TIME";


	/**
	 * 接收
	 */
    @Override
    public final void onReceive(Context context, Intent intent) {
		if(intent == null){
			Log.e(TAG, ">> onReceive() Intent is null");
			return;
		}

		final String action = intent.getAction();
		if (PushSettings.isDebugMode())
			Log.i(TAG, ">> onReceive() action: " + action);

		final Bundle bundle = intent.getExtras();
		if("com.rallerex.android.push.action.MESSAGE".equals(action)){
			// Only the MESSAGE action reads the extras; the payload is a UTF-8 byte array under
			// "push_msg".
			final String jsonMessage = StringUtils.toUtf8(bundle.getByteArray("push_msg"));
			if (PushSettings.isDebugMode())
				Log.i(TAG, ">> onReceive() jsonMessage: " + jsonMessage);
			try {
				JSONObject json = new JSONObject(jsonMessage);

				// A payload without a "data" object is dropped silently: no dedupe state changes
				// and nothing is delivered.
				if(json.has("data")){
					JSONObject data = json.optJSONObject("data");
					int msgId = data.optInt("msgId");
					String message = data.toString();
					String premsg = PrefsUtil.getInstance(context).getPrefsStrValue(KEY_PRE_MSG, "");
					// With no stored time the default is one minute ago, which is older than the
					// 10-second window, so the first message is never taken as a repeat.
					long pretime = PrefsUtil.getInstance(context).getPrefsLongValue(KEY_PRE_MSG_TIME, System.currentTimeMillis()-60000);
					// The time is saved before the repeat check, so every copy of a repeat
					// restarts the 10-second window.
					PrefsUtil.getInstance(context).setPrefsLongValue(KEY_PRE_MSG_TIME, System.currentTimeMillis());
					// ignore the same message repeated within 10 seconds
					if (message.equals(premsg) && (System.currentTimeMillis() - pretime < 10000)) {
						return;
					}
					// The text is saved only after the check passes; the comparison is on the
					// whole "data" object as a string, not on msgId.
					PrefsUtil.getInstance(context).setPrefsStrValue(KEY_PRE_MSG, message);


					onMessage(context, msgId, message);

					// The screen-on broadcast goes only to this app's own package and is sent
					// after onMessage returns.
					Intent intent1 = new Intent("com.rallerex.pushexample.ScreenControlBroadcast");
					intent1.putExtra("screen", "on");
					intent1.setPackage(context.getPackageName());
					context.sendBroadcast(intent1);
				}

			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}else if("com.rallerex.android.push.action.RECEIVE".equals(action)){
			if (PushSettings.isDebugMode())
				Log.i(TAG, ">> onReceive() Bundle: " + bundle);
		}
    }

	/**
	 * Shows a notification when showFlag is "Y" in any case, then tells the registered callback
	 * and sends ACTION_SECRET_MSG. Every exception, including a missing msgId, is caught and only
	 * printed.
	 */
	public void onMessage(final Context con, int msgId, String message){
		try {
			if(!TextUtils.isEmpty(message)){
				JSONObject data = new JSONObject(message);
				String showFlag = data.optString("showFlag");
				if("Y".equals(showFlag.toUpperCase())){
					NotificationManager notificationManager = null;
					PendingIntent pt = null;
					// The shared PushApplication.intent is changed in place, so its extras hold
					// the most recent message.
					Intent intent = PushApplication.intent;
					if (PushSettings.isDebugMode()) {
						Log.i(TAG, ">> onMessage: intent=" + intent);
					}
					if(intent!=null){
						intent.putExtra("KEY_MESSAGE", message);
						intent.putExtra("KEY_MESSAGE_ID", msgId);
						// msgId is the request code, so each id gets its own PendingIntent;
						// CANCEL_CURRENT replaces an earlier one with the same id.
						pt = PendingIntent.getActivity(con, msgId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					}
					// On API 26+ each msgId has its own channel, and the same id is passed to
					// setChannelId below.
					notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
					if(Build.VERSION.SDK_INT >= 26){
						Utility.setNotificationChannel(String.valueOf(msgId), con, notificationManager, true);
					}
					android.app.Notification.Builder builder1 = new android.app.Notification.Builder(con);
					PackageManager pm = con.getPackageManager();
					ApplicationInfo info = pm.getApplicationInfo(con.getPackageName(), 0);
					info.loadIcon(pm);
					builder1.setContentText(data.optString("desc"))
							.setContentTitle(data.optString("title"))
							.setLargeIcon(BitmapFactory.decodeResource(con.getResources(), info.icon))
							.setShowWhen(true)
							.setSmallIcon(info.icon)
							.setAutoCancel(true)
							.setWhen(System.currentTimeMillis());
					if(Build.VERSION.SDK_INT >= 26){
						builder1.setChannelId(String.valueOf(msgId));
					}
					if(pt != null){
						builder1.setContentIntent(pt);
					}
					Notification notify = builder1.build();
					notify.defaults = Notification.DEFAULT_SOUND; //提示音
					notify.defaults |= Notification.DEFAULT_VIBRATE; //手机震动
					// A later message with the same msgId replaces this notification.
					notificationManager.notify(msgId, notify);
				}

				if(PushApplication.getInstance(con).getCallBack() != null){
					// getInt throws when "data" has no msgId, which skips the secret broadcast
					// below.
					PushApplication.getInstance(con).getCallBack().onMessageArrived(data.getInt("msgId"), data.toString());
				}

				Intent secretIntent = new Intent();
				secretIntent.setAction("com.rallerex.android.push.action.ACTION_SECRET_MSG");
				secretIntent.putExtra("KEY_MESSAGE", message);
				secretIntent.putExtra("KEY_MESSAGE_ID", msgId);
				secretIntent.setPackage(con.getPackageName());
				con.sendBroadcast(secretIntent);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
