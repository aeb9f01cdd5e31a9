package com.rallerex.android.push.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

//守护service
public class DaemonService extends Service{

        /**
         * Binding is not supported; returns null.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
