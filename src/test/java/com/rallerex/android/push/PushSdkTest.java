package com.rallerex.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.rallerex.android.push.api.PushApplication;
import com.rallerex.android.push.api.PushCallBack;
import com.rallerex.android.push.api.PushConstants;
import com.rallerex.android.push.api.PushManager;
import com.rallerex.android.push.internal.PushService;
import com.rallerex.android.push.transceiver.PushSDK;
import com.rallerex.push.tool.DeviceUUID;
import com.rallerex.push.tool.PrefsUtil;
import com.rallerex.standin.PushServerStandIn;
import com.symetor.ecpmobile.ecp.im.IMCallback;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.ecpmobile.ecp.utils.MessageCenter;
import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The push SDK as the app calls it, against the push server stand-in (APP's base in APP's place). */
@RunWith(AppTestRunner.class)
@Config(application = BaseApplication.class)
public class PushSdkTest {
    private PushServerStandIn server;
    private Application app;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final List<Intent> secret = new ArrayList<Intent>();

    private PushCallBack callBack;

    @Before
    public void setUp() throws Exception {
        server = new PushServerStandIn();
        app = RuntimeEnvironment.getApplication();
        MessageCenter.init(); // as APP.onCreate
        // the app's callback (IMUtils.initIM), recording what it is told
        callBack = new IMCallback(app) {
            public void networkChange(int networkType) { calls.add("net " + networkType); super.networkChange(networkType); }
            public void onMessageArrived(int msgId, String msg) { calls.add("msg " + msgId + " " + msg); super.onMessageArrived(msgId, msg); }
            public void registerStatus(boolean status, String msg, int code) { calls.add("user " + status + " " + code); super.registerStatus(status, msg, code); }
            public void registerGroup(boolean status, String msg) { calls.add("group " + status); }
        };
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("endpoint", PushServerStandIn.endpointMetaData(server.tcpPort()));
        meta.putString("regServer", PushServerStandIn.endpointMetaData(server.httpsPort()));
        meta.putString("push_public_key", server.publicKey());
        reset(PushManager.class, "instance", null);
        reset(PushApplication.class, "instance", null);
        reset(PrefsUtil.class, "instance", null);
        reset(DBHelper.class, "mInstance", null);
        reset(IMMsgUtils.class, "inited", false);
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { secret.add(intent); }
        }, new IntentFilter(PushConstants.ACTION_SECRET_MSG), Context.RECEIVER_NOT_EXPORTED);
        PushApplication.getInstance(app).init(new Intent(), callBack);
    }

    private static void reset(Class<?> c, String field, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void tearDown() throws Exception {
        PushManager.getInstance(app).disConnect();
        ShadowLooper.idleMainLooper();
        PushSDK.destory();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("Rallerex-PushService-EventLoopThread".equals(t.getName())) {
                t.join(5000);
            }
        }
        server.close();
    }

    @Test
    public void registUserAndGroupBindOnServer() {
        PushManager.getInstance(app).registUser("u1");
        PushManager.getInstance(app).registGroup("u1", Collections.singletonList("g1"));
        await(() -> calls.contains("user true 200") && calls.contains("group true"));
        assertTrue(server.isBound("u1", DeviceUUID.getMyUUID(app)));
        assertEquals(Collections.singleton("g1"), server.groupsOf("u1"));
    }

    @Test
    public void wakeUpReachesReceiverNotifiesAndBroadcasts() throws Exception {
        String token = bindAndConnect();
        String data = "{\"msgId\":7,\"title\":\"T\",\"desc\":\"D\",\"showFlag\":\"y\",\"metaData\":\"{\\\"msgType\\\":\\\"KNOW\\\"}\"}";
        int seq = server.wakeUp("u1", "{\"data\":" + data + "}");
        await(() -> !secret.isEmpty());
        assertEquals(Byte.valueOf((byte) 20), server.ackStatus(seq));
        assertEquals(7, secret.get(0).getIntExtra(PushConstants.KEY_MESSAGE_ID, 0));
        assertTrue(calls.contains("msg 7 " + data));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("T", shadowOf(nm).getNotification(7).extras.getString("android.title"));
        JSONArray stored = IMMsgUtils.queryMessage("7", null, null, null, "0", "KNOW", null, null);
        assertEquals("T", stored.getJSONObject(0).getString("title"));
    }

    private String bindAndConnect() {
        PushManager.getInstance(app).registUser("u1");
        await(() -> calls.contains("user true 200"));
        return connect();
    }

    private String connect() {
        PushManager.getInstance(app).connect();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        final String token = DeviceUUID.getMyUUID(app);
        await(() -> server.isConnected(token) && server.heartbeats(token) > 0);
        return token;
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
