package com.rallerex.android.push.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Has an empty onReceive; the broadcast it receives is only enough to start this process.
 */
public class DaemonReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
