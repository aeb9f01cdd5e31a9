package com.huawei.anyoffice.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.anyoffice.sdk.log.Log;

/**
 * Registered by SDKContext.init for screen-on and user-present: when the user comes back, the tunnel
 * is checked and reconnected if it dropped meanwhile.
 */
public class ScreenOnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ScreenOnReceiver", "receive " + intent.getAction());
        NetStatusManager.getInstance().detectAndSolve();
    }
}
