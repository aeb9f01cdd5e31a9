package com.symetor.ecpmobile.ecp.vc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.UpdateUtil;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.ecpmobile.ecp.vc.permission.PermissionVC;
import com.symetor.ecpmobile.ecp.views.gridlock.GestureLockView;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.BackendServer;
import com.symetor.stub.backend.LoginServices;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start and the login as the user meets them: Robolectric creates APP from the manifest, the
 * launcher PermissionVC (permissions granted) moves on after the splash, and LoginVC logs in against
 * the back-end stand-in, the AnyOffice gateway stand-in and the XMPP server of tools/xmpp-server.sh.
 * MainVC's own jobs are tested from MainVC: these tests stop at the intent that starts it.
 */
@RunWith(AppTestRunner.class)
public class LoginVCTest {
    private BackendServer server;
    private LoginServices backend;
    private Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        backend = new LoginServices();
        backend.register(server);
        app = RuntimeEnvironment.getApplication();
        // each test starts as a fresh install: the stores are process-wide, and the sandbox's process outlives a test
        SharedPreferencesHelper.getNativeSP().clearAll();
        SharedPreferencesHelper.getWebSP().clearAll();
        GlobalDataHelper.getInstance().clearAll();
        GData.setAPP_BASE_URL(server.baseUrl());
        CCBNet.setBaseURLNet(server.baseUrl());
        GData.js_localSet("_internal_url_", server.baseUrl());
        GData.js_localSet("_anyoffice_host_", "127.0.0.1");
        // AnyOfficeUtil read the setting when the sandbox first used it, maybe in an earlier test class
        AnyOfficeUtil.getInstance().setAnyofficeIp("127.0.0.1");
        GData.js_localSet("_im_host_", "127.0.0.1");
        GData.js_localSet("_im_rest_url_", "http://127.0.0.1:9090");
        System.setProperty("anyoffice.gateway.accounts", "10000001:passw0rd");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void stop() {
        // the screens leave as at the end of the process, so none of them takes the next test's messages
        for (ActivityController<?> screen : screens) {
            close(screen);
        }
        System.clearProperty("anyoffice.gateway.accounts");
        server.stop();
    }

    /** Idles the main looper (its clock moves on) until the condition holds, while other threads work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    private static void close(ActivityController<?> screen) {
        for (Runnable step : new Runnable[] {screen::pause, screen::stop, screen::destroy}) {
            try {
                step.run();
            } catch (RuntimeException e) {
                // already past that step
            }
        }
    }

    /** Launches PermissionVC and returns the screen it starts after the splash (the splash then finishes). */
    private Intent launch() throws InterruptedException {
        ActivityController<PermissionVC> splash = open(PermissionVC.class, null);
        Intent next = nextStarted();
        close(splash);
        return next;
    }

    private LoginVC loginScreen() throws InterruptedException {
        Intent next = launch();
        assertEquals(LoginVC.class.getName(), next.getComponent().getClassName());
        return open(LoginVC.class, next).get();
    }

    /** Enters the account, types the password on the secure keyboard and taps the login button. */
    private static void login(LoginVC vc, String account, String password) {
        ((EditText) vc.findViewById(R.id.edt_account)).setText(account);
        vc.findViewById(R.id.edt_pwd).requestFocus();
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : password.toCharArray()) {
            find(keyboard.getContentView(), String.valueOf(c)).performClick();
        }
        vc.findViewById(R.id.btn_login).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private void assertReachesMain() throws InterruptedException {
        Intent next = nextStarted();
        assertEquals("ccbmobileecpapp_main", next.getAction());
        assertEquals(MainVC.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    /** The request of a back-end service, as the stand-in got it. */
    private static BackendServer.Request request(BackendServer server, String service) {
        for (BackendServer.Request r : server.requests) {
            if (service.equals(r.param("_fw_service_id")) || service.equals(r.jsonData.optString("SVC_ID"))) return r;
        }
        return null;
    }

    @Test
    public void startShowsTheLoginScreenAfterTheSplash() throws Exception {
        LoginVC vc = loginScreen();
        // the version line reads www/common/conf.json, unpacked from the assets' www.zip
        assertEquals("0128v:1.5.6.1--1.0.0", ((TextView) vc.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, vc.findViewById(R.id.btn_login_cancel).getVisibility());
    }

    @Test
    public void goodLoginReachesMainWithTheUsersDataSaved() throws Exception {
        login(loginScreen(), "10000001", "passw0rd");
        assertReachesMain();
        assertEquals("张三", GData.getUserName());
        assertEquals("passw0rd", CommonUtil.loginGetUserData(app).optString("userPass"));
        assertEquals("10000001", GData.shell_localGet("_a_as2134_", ""));
        // later transactions carry the logged-in user (login info merged into each request)
        assertEquals("张三", request(server, "A0862A016").jsonData.optString("OPER_NAME"));
        // the device is now bound to the user
        assertEquals("10000001", backend.bindings.get(0).optString("EMPLOYEE_NO"));
    }

    @Test
    public void loginReachesMainWhenTheVersionRecordHasNoCacheOrZipPart() throws Exception {
        JSONObject version = new JSONObject(backend.params.get("sys_mobile_res_version_6"));
        version.remove("cacheVersion");
        version.remove("zipVersion");
        backend.params.put("sys_mobile_res_version_6", version.toString());
        login(loginScreen(), "10000001", "passw0rd");
        assertReachesMain();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login(loginScreen(), "10000001", "wrong1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>()).contains("登录异常，用户名或密码错误"));
    }

    @Test
    public void emptyAccountIsRefused() throws Exception {
        login(loginScreen(), "", "passw0rd");
        assertEquals("请输入用户名!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void savedLoginGoesStraightToMain() throws Exception {
        CommonUtil.loginSaveLoginInfo(app, "10000001", "passw0rd", "", false, "张三", "13800000001");
        Intent next = launch();
        assertEquals(MainVC.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gestureLoginAfterAFirstLogin() throws Exception {
        // a first login saved the account, and the user set the gesture 1-2-3-6-9 in the safety settings
        CommonUtil.loginSaveLoginInfo(app, "10000001", "passw0rd", "12369", false, "张三", "13800000001");
        LoginVC vc = open(LoginVC.class, null).get();
        shadowOf(Looper.getMainLooper()).idle();
        GestureLockView lock = vc.findViewById(R.id.login_lock);
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        int[] path = {0, 1, 2, 5, 8};
        for (int k = 0; k < path.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    (lock.getWidth() - 3 * cell) / 2 + cell * (path[k] % 3 + 0.5f),
                    (lock.getHeight() - 3 * cell) / 2 + cell * (path[k] / 3 + 0.5f), 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertReachesMain();
        assertEquals("passw0rd", request(server, "mobileLoginCheckService").jsonData.optString("userPwd"));
    }

    @Test
    public void backDoorSettingsChangeTheBaseUrlOfTheNextLogin() throws Exception {
        BackendServer other = new BackendServer().start();
        try {
            Intent next = launch();
            ActivityController<LoginVC> login = open(LoginVC.class, next);
            next = null;
            for (int tap = 0; tap < 6 && next == null; tap++) {
                login.get().findViewById(R.id.tv_version).performClick();
                next = shadowOf(app).getNextStartedActivity();
            }
            login.pause();
            ActivityController<BackDoorSettingVC> settings = open(BackDoorSettingVC.class, next);
            BackDoorSettingVC backDoor = settings.get();
            assertEquals(server.baseUrl(), ((EditText) backDoor.findViewById(R.id.serviceUrl)).getText().toString());
            ((EditText) backDoor.findViewById(R.id.serviceUrl)).setText(other.baseUrl());
            backDoor.onBackPressed();
            close(settings);
            login.resume();
            login(login.get(), "10000001", "passw0rd");
            assertReachesMain();
            assertTrue(request(other, "mobileLoginCheckService") != null);
            assertTrue(request(server, "mobileLoginCheckService") == null);
        } finally {
            other.stop();
        }
    }

    @Test
    public void versionsCompareByNumber() {
        assertTrue(UpdateUtil.compareVersion("1.10.0", "1.9.0") > 0);
        assertTrue(UpdateUtil.compareVersion("1.9", "1.10") < 0);
        assertEquals(0, UpdateUtil.compareVersion("1.0.0", "1.0.0"));
    }
}
