package com.rallerex.android.push.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Has an empty onReceive; receiving the broadcast is its only effect.
 */
public class PersistentReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
