/*
 * Stand-in for MarsDaemon (com.marswin89.marsdaemon, a native process guard, not served by any
 * registry): only the members the push SDK calls. It tells the listener which of the two guarded
 * processes started and starts the other one's service; the native watch that restarts a killed
 * process is not here.
 */
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class DaemonClient {
    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        if (configurations == null || Build.VERSION.SDK_INT < 28) {
            return;
        }
        String process = Application.getProcessName();
        DaemonConfigurations.DaemonConfiguration persistent = configurations.PERSISTENT_CONFIG;
        DaemonConfigurations.DaemonConfiguration assistant = configurations.DAEMON_ASSISTANT_CONFIG;
        if (persistent.PROCESS_NAME.equals(process)) {
            if (configurations.LISTENER != null) {
                configurations.LISTENER.onPersistentStart(base);
            }
            startService(base, assistant.SERVICE_NAME);
        } else if (assistant.PROCESS_NAME.equals(process)) {
            if (configurations.LISTENER != null) {
                configurations.LISTENER.onDaemonAssistantStart(base);
            }
            startService(base, persistent.SERVICE_NAME);
        }
    }

    private static void startService(Context context, String serviceName) {
        try {
            context.startService(new Intent().setClassName(context.getPackageName(), serviceName));
        } catch (RuntimeException e) {
            Log.w("DaemonClient", "startService " + serviceName, e);
        }
    }
}
