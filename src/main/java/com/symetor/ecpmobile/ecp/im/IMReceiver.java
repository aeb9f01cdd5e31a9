/*
 * Reacts to any incoming broadcast by sending a fixed notification through HandlerHelper; the
 * intent's contents are not read.
 */
package com.symetor.ecpmobile.ecp.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.symetor.ecpmobilecore.HandlerHelper;

/**
 * 收到IM广播后，通过HandlerHelper发送通知消息
 */
public class IMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IMReceiver", "onReceive");
        HandlerHelper.getInstance().sendMessage(true, 0, 1054);
    }

    public void logBundle(Bundle b) {
        // Logs every extra in the bundle. Each value must be non-null, because toString is called
        // on it.
        for(String key : b.keySet()) {
            Log.i("IMReceiver", key + " = " + b.get(key).toString());
        }
    }
}
