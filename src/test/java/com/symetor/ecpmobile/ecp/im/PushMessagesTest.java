package com.symetor.ecpmobile.ecp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.rallerex.android.push.internal.PushService;
import com.rallerex.android.push.transceiver.PushSDK;
import com.rallerex.push.tool.DeviceUUID;
import com.rallerex.standin.PushServerStandIn;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.ecpmobile.ecp.vc.permission.PermissionVC;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.BackendServer;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Push messages as the app joins them, against the push server stand-in: the bind after login,
 * the long connection MainVC starts, a message on its way to the notification and the message
 * centre, and a message that is not JSON.
 */
@RunWith(AppTestRunner.class)
@Config(application = PushMessagesTest.PushAPP.class)
public class PushMessagesTest {
    private static final String USER = "10000001", ORG = "110000000";
    static PushServerStandIn push;
    private BackendServer backend;
    private Application app;
    private String token;

    /** APP with its push settings (manifest meta-data) pointed at the stand-in before it starts. */
    public static class PushAPP extends APP {
        @Override
        public void onCreate() {
            try {
                push = new PushServerStandIn();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData;
            meta.putString("endpoint", PushServerStandIn.endpointMetaData(push.tcpPort()));
            meta.putString("regServer", PushServerStandIn.endpointMetaData(push.httpsPort()));
            meta.putString("push_public_key", push.publicKey());
            super.onCreate();
        }
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendServer().start();
        GData.setAPP_BASE_URL(backend.baseUrl());
        GData.js_localSet("_portal_url_", backend.baseUrl());
        GData.js_localSet("_internal_url_", backend.baseUrl());
        GData.js_localSet("_anyoffice_host_", "127.0.0.1");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        token = DeviceUUID.getMyUUID(app);
    }

    @After
    public void stop() throws Exception {
        IMUtils.getPushManager().disConnect();
        shadowOf(Looper.getMainLooper()).idle();
        PushSDK.destory();
        push.close();
        backend.stop();
    }

    /** Idles the main looper (its clock moves on) until the condition holds, while other threads work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private <T extends Activity> ActivityController<T> startNext(Class<T> screen) throws InterruptedException {
        Intent next = nextStarted();
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, next).setup();
    }

    /**
     * A user who logged in before starts the app: the splash moves on to MainVC, which binds and
     * starts the push service; the service runs as Android would run it.
     */
    private ActivityController<MainVC> startMain() throws InterruptedException {
        JSONObject userInfo = new JSONObject().put("userId", USER).put("userCode", USER).put("orgCode", ORG);
        GData.setLoginfo(new JSONObject().put("userInfo", userInfo).put("orgInfo", new JSONObject().put("orgCode", ORG)));
        CommonUtil.loginSaveLoginInfo(app, USER, "Passw0rd", "", false, "张三", "13800000001");
        Robolectric.buildActivity(PermissionVC.class).setup();
        ActivityController<MainVC> main = startNext(MainVC.class);
        Intent service;
        while (!PushService.class.getName().equals((service = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
        }
        Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        waitFor(() -> push.isBound(USER, token) && push.isConnected(token));
        return main;
    }

    private static String message(int msgId, String type, String showFlag, String title) {
        JSONObject data = new JSONObject().put("msgId", msgId).put("title", title).put("desc", "desc " + msgId)
                .put("showFlag", showFlag).put("userName", USER)
                .put("detail", new JSONObject().put("content", "content " + msgId).toString())
                .put("metaData", new JSONObject().put("msgType", type).toString());
        return new JSONObject().put("data", data).toString();
    }

    @Test
    public void mainStartConnectsAndKeepsHeartbeat() throws Exception {
        startMain();
        assertEquals(Collections.singleton(ORG), push.groupsOf(USER));
        waitFor(() -> push.heartbeats(token) == 1);
        // the next heartbeat a minute after the last one's ack
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> push.heartbeats(token) == 2);
        assertTrue(push.isConnected(token));
    }

    @Test
    public void messageThatIsNotJsonIsDropped() throws Exception {
        // sent while the device is away: kept by the server, fetched when MainVC starts
        assertEquals(-1, push.wakeUp(USER, "not json"));
        assertEquals(-1, push.wakeUp(USER, message(9, "YTD", "Y", "T9")));
        startMain();
        int seq = push.wakeUp(USER, "not json");
        waitFor(() -> push.ackStatus(seq) != null && IMMsgUtils.queryMessage(null, null, null, USER, null, "YTD", null, null).length() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray stored = IMMsgUtils.queryMessage2(null, null, null, null, null, null, null, null);
        assertEquals(1, stored.length());
        assertEquals("T9", stored.getJSONObject(0).optString("title"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size()); // the push service's own only
        assertTrue(push.isConnected(token));
    }
}
