package com.symetor.screen.tool;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rallerex.android.IMyAidlInterface;
import com.rallerex.android.push.internal.PushService;
import com.rallerex.android.push.util.Utility;

/**
 * 守护服务：与 PushService 互相绑定，PushService 断开时重新启动并绑定它
 */
public class RemoteService extends Service {
    private static final int NOTIFICATION_ID = 103;
    private boolean bound;

    private final IMyAidlInterface.Stub binder = new IMyAidlInterface.Stub() {
        @Override
        public String getServiceName() {
            return RemoteService.class.getSimpleName();
        }
    };

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bindPush();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, Utility.getDefaultNotification(this));
        bindPush();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (bound) {
            unbindService(conn);
        }
        super.onDestroy();
    }

    private void bindPush() {
        Intent intent = new Intent(this, PushService.class);
        Utility.startServiceForAndroidO(this, intent);
        bound = bindService(intent, conn, Context.BIND_IMPORTANT);
    }
}
