/*
 * Relays Xiaomi push events into the host app. Pass-through and arrived messages go to sendMsg.
 * sendMsg copies the message's extra map into a JSON object. It hands the JSON and its "msgId" to
 * the PushCallBack held by the PushApplication singleton, then broadcasts the same data inside
 * this package. A clicked notification starts the Intent that PushApplication.init stored,
 * carrying that JSON. A successful register result is rebroadcast as the Xiaomi token, which
 * PushApplication's InitReceiver keeps.
 */
package com.rallerex.android.push.api;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MiMessageReceiver extends PushMessageReceiver {
	private static final String TAG = "MiMessageReceiver";

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		sendMsg(context, message);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		//opens the configured activity with the message when the notification is clicked.
		Intent intent = PushApplication.intent;
		Map<String, String> map = message.getExtra();
		JSONObject json = new JSONObject();
		for (String key : map.keySet()) {
			json.put(key, map.get(key));
		}
		// The intent stays null until PushApplication.init has run, so before that a click only
		// reaches the SDK's default handling.
		if (intent != null){
			intent.putExtra(PushConstants.KEY_MESSAGE, json.toJSONString());
			// Extra values are strings, and fastjson's getIntValue parses them: an extra of msgId
			// "42" gives 42, and a message without msgId gives 0.
			intent.putExtra(PushConstants.KEY_MESSAGE_ID, json.getIntValue("msgId"));
			context.startActivity(intent);
		}
		super.onNotificationMessageClicked(context, message);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		sendMsg(context, message);
	}

	private void sendMsg(Context context, MiPushMessage message) {
		Map<String, String> map = message.getExtra();
		JSONObject json = new JSONObject();
		for (String key : map.keySet()) {
			json.put(key, map.get(key));
		}
		// The callback is null until init is called, but the broadcast below is still sent in that
		// case.
		if (PushApplication.getInstance(context).getCallBack() != null){
			PushApplication.getInstance(context).getCallBack().onMessageArrived(json.getIntValue("msgId"), json.toJSONString());
		}
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(PushConstants.ACTION_SECRET_MSG);
		broadcastIntent.putExtra(PushConstants.KEY_MESSAGE,json.toJSONString());
		broadcastIntent.putExtra(PushConstants.KEY_MESSAGE_ID, json.getIntValue("msgId"));
		// Setting the package limits delivery to receivers in this same app.
		broadcastIntent.setPackage(context.getPackageName());
		context.sendBroadcast(broadcastIntent);
	}
	
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		super.onCommandResult(context, message);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // For a register command the first argument is taken as the token; with no arguments it is
        // null, and null is what gets broadcast.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 counts as success; any other code sends no token broadcast, so
            // the stored Xiaomi token stays empty.
            if (message.getResultCode() == 0L) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(PushConstants.ACTION_XIAOMI_TOKEN);
				broadcastIntent.putExtra(PushConstants.KEY_TOKEN, cmdArg1);
				broadcastIntent.setPackage(context.getPackageName());
				context.sendBroadcast(broadcastIntent);
			}
        }
	}

}
