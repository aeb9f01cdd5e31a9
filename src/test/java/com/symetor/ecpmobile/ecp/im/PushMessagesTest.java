package com.symetor.ecpmobile.ecp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallerex.android.push.internal.PushService;
import com.rallerex.android.push.transceiver.PushSDK;
import com.rallerex.push.tool.DeviceUUID;
import com.rallerex.standin.PushServerStandIn;
import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.ecpmobile.ecp.vc.msg.push.MessageActivity;
import com.symetor.ecpmobile.ecp.vc.msg.push.MessageDetailActivity;
import com.symetor.ecpmobile.ecp.vc.msg.push.MessageListActivity;
import com.symetor.ecpmobile.ecp.vc.permission.PermissionVC;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
    private final List<ActivityController<?>> screens = new ArrayList<>();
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
        // a fresh install: the stores are process-wide, and the sandbox's process outlives a test
        SharedPreferencesHelper.getNativeSP().clearAll();
        SharedPreferencesHelper.getWebSP().clearAll();
        GlobalDataHelper.getInstance().clearAll();
        backend = new BackendServer().start();
        GData.setAPP_BASE_URL(backend.baseUrl());
        GData.js_localSet("_portal_url_", backend.baseUrl());
        GData.js_localSet("_internal_url_", backend.baseUrl());
        GData.js_localSet("_appstore_url_", backend.httpsBaseUrl() + "/mstore/client/addinfo");
        GData.js_localSet("_rlzy_url_", backend.baseUrl() + "/hrui-web/");
        GData.js_localSet("_weather_url_", backend.baseUrl() + "/api");
        GData.js_localSet("_anyoffice_host_", "127.0.0.1");
        // AnyOfficeUtil read the setting when the sandbox first used it, maybe in an earlier test class
        AnyOfficeUtil.getInstance().setAnyofficeIp("127.0.0.1");
        GData.js_localSet("_im_host_", "127.0.0.1");
        GData.js_localSet("_im_rest_url_", "http://127.0.0.1:9090");
        System.setProperty("anyoffice.gateway.accounts", USER + ":passw0rd");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        token = DeviceUUID.getMyUUID(app);
    }

    @After
    public void stop() throws Exception {
        IMUtils.getPushManager().disConnect();
        // the screens leave as at the end of the process, so none of them takes the next test's messages
        for (ActivityController<?> screen : screens) {
            for (Runnable step : new Runnable[] {screen::pause, screen::stop, screen::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // already past that step
                }
            }
        }
        // the gateway login LoginVC started ends before the gateway goes
        waitFor(() -> AnyOfficeUtil.getInstance().getLoginStatus() != 1);
        PushSDK.destory();
        System.clearProperty("anyoffice.gateway.accounts");
        push.close();
        backend.stop();
    }

    /** Idles the main looper (its clock moves on) until the condition holds, while other threads work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Opens the screen the app started last, as Android would. */
    private <T extends Activity> ActivityController<T> openNext(Class<T> screen) throws InterruptedException {
        return open(screen, nextStarted());
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** The user logs in on the login screen after the splash; returns the intent that starts MainVC. */
    private Intent login() throws InterruptedException {
        screens.add(Robolectric.buildActivity(PermissionVC.class).setup());
        LoginVC vc = openNext(LoginVC.class).get();
        ((EditText) vc.findViewById(R.id.edt_account)).setText(USER);
        vc.findViewById(R.id.edt_pwd).requestFocus();
        PopupWindow keyboard = shadowOf(app).getLatestPopupWindow();
        for (char c : "passw0rd".toCharArray()) {
            find(keyboard.getContentView(), String.valueOf(c)).performClick();
        }
        vc.findViewById(R.id.btn_login).performClick();
        return nextStarted();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** After the login MainVC starts, and with it the push service; the service runs as Android would run it. */
    private ActivityController<MainVC> startMain() throws InterruptedException {
        ActivityController<MainVC> main = open(MainVC.class, login());
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!PushService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        waitFor(() -> push.isBound(USER, token) && push.isConnected(token));
        return main;
    }

    private static String message(int msgId, String type, String showFlag, String title, String pageId) {
        JSONObject data = new JSONObject().put("msgId", msgId).put("title", title).put("desc", "desc " + msgId)
                .put("showFlag", showFlag).put("userName", USER)
                .put("detail", new JSONObject().put("content", "content " + msgId).toString())
                .put("metaData", new JSONObject().put("msgType", type).putOpt("pageId", pageId).toString());
        return new JSONObject().put("data", data).toString();
    }

    @Test
    public void loginBindsTheDeviceAndUser() throws Exception {
        assertEquals(MainVC.class.getName(), app.getPackageManager().resolveActivity(login(), 0).activityInfo.name);
        waitFor(() -> push.isBound(USER, token) && !push.groupsOf(USER).isEmpty());
        assertEquals(Collections.singleton(ORG), push.groupsOf(USER));
    }

    @Test
    public void mainStartConnectsAndKeepsHeartbeat() throws Exception {
        startMain();
        waitFor(() -> push.heartbeats(token) == 1);
        // the next heartbeat a minute after the last one's ack
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> push.heartbeats(token) == 2);
        assertTrue(push.isConnected(token));
    }

    @Test
    public void messageIsStoredNotifiedAndShownInTheMessageCentre() throws Exception {
        ActivityController<MainVC> main = startMain();
        push.wakeUp(USER, message(7, "KNOW", "Y", "T7", null));
        push.wakeUp(USER, message(8, "COMM", "N", "T8", null));
        int seq = push.wakeUp(USER, message(9, "KNOW", "N", "T9", "http://127.0.0.1/page9.html"));
        waitFor(() -> push.ackStatus(seq) != null);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(8));
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("T7", shown.extras.getString(Notification.EXTRA_TITLE));

        // the message centre from the messages tab: category -> its list -> the detail
        main.get().findViewById(R.id.item_goutong).performClick();
        main.get().findViewById(R.id.contact).performClick();
        ListView categories = openNext(MessageActivity.class).get().findViewById(R.id.list);
        assertEquals(2, categories.getAdapter().getCount());
        Thread.sleep(600); // the centre ignores a tap within 0.6 s of the last one
        categories.performItemClick(null, row(categories, "msgType", "KNOW"), 0);
        MessageListActivity list = openNext(MessageListActivity.class).get();
        assertEquals("知识中心", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView rows = list.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, row(rows, "title", "T7"), 0);
        MessageDetailActivity detail = openNext(MessageDetailActivity.class).get();
        assertEquals("T7", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("content 7", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        // a message with a page opens it in the H5 container
        rows.performItemClick(null, row(rows, "title", "T9"), 0);
        openNext(MessageDetailActivity.class);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("ccbmobileecpapp_web", web.getAction());
        assertEquals("http://127.0.0.1/page9.html", GlobalDataHelper.getInstance().getJSONObject("webData").optString("url"));

        // the notification, and Huawei's through its deep link, open the detail through MainVC
        main.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("content 7", ((TextView) openNext(MessageDetailActivity.class).get().findViewById(R.id.content)).getText().toString());
        String data8 = new JSONObject(message(8, "COMM", "N", "T8", null)).getJSONObject("data").toString();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ecpmobile://push/notice?msg=" + Uri.encode(data8)));
        open(HuaWeiNoticeActivity.class, link);
        main.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("content 8", ((TextView) openNext(MessageDetailActivity.class).get().findViewById(R.id.content)).getText().toString());
    }

    /** The position of the list's row whose data has the value under the key. */
    private static int row(ListView list, String key, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(((JSONObject) list.getAdapter().getItem(i)).optString(key))) return i;
        }
        throw new AssertionError("no row " + key + "=" + value);
    }

    @Test
    public void messageThatIsNotJsonIsDropped() throws Exception {
        // sent while the device is away: kept by the server, fetched when MainVC starts
        assertEquals(-1, push.wakeUp(USER, "not json"));
        assertEquals(-1, push.wakeUp(USER, message(9, "YTD", "Y", "T9", null)));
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
