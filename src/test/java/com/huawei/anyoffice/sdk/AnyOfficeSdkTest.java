package com.huawei.anyoffice.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.GestureManager;
import com.huawei.anyoffice.sdk.lockscreen.GesturePasswordActivity;
import com.huawei.anyoffice.sdk.lockscreen.LocusPassWordView;
import com.huawei.anyoffice.sdk.lockscreen.TimeOutReLoginActivity;
import com.huawei.anyoffice.sdk.lockscreen.TimeOutReLoginManager;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.ui.LoginAuthActivity;
import com.huawei.anyoffice.sdk.ui.LoginConfigActivity;
import com.huawei.anyoffice.sdk.ui.keyboard.SecEditText;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.stub.anyoffice.AnyOfficeHost;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;
import com.sun.security.auth.module.UnixSystem;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * The SDK's screens and its WebView proxy, on an SDK the app's AnyOfficeUtil set up, against the
 * native host stand-in (stubs/test/java/com/symetor/stub/anyoffice).
 */
@RunWith(AppTestRunner.class)
public class AnyOfficeSdkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("anyoffice.gateway.accounts", "zhangsan:Pa55word");
    }

    @After
    public void tearDown() {
        System.clearProperty("anyoffice.gateway.accounts");
    }

    /** APP.init; the gateway set on this machine as BackDoorSettingVC sets it */
    private void initSdk() throws InterruptedException {
        AnyOfficeUtil.getInstance().setAnyofficeIp("127.0.0.1");
        AnyOfficeUtil.getInstance().initAnyOffice(app);
        waitUntil(() -> AnyOfficeUtil.getInstance().getInit_flag() == 1);
    }

    /** LoginVC */
    private void loginOnline() throws InterruptedException {
        AnyOfficeUtil.getInstance().startLogin(app, "zhangsan", "Pa55word", false);
        waitUntil(() -> AnyOfficeUtil.getInstance().isLoginSuccess());
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void gatewayAskingForCredentialsOpensTheLoginScreen() throws Exception {
        initSdk();
        // AnyOfficeUtil's login parameters, with the password left out
        LoginParam param = new LoginParam();
        param.setAutoLoginType(LoginParam.AutoLoginType.auto_login_disable);
        param.setLoginBackground(true);
        param.setInternetAddress(new InetSocketAddress("127.0.0.1", 443));
        param.setUserInfo(param.new UserInfo());
        param.getUserInfo().userName = "zhangsan";
        final int[] result = {1};
        Thread appLogin = new Thread(() -> result[0] = LoginAgent.getInstance().loginSync(app, param));
        appLogin.start();
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginAuthActivity.class.getName(), next.getComponent().getClassName());
        LoginAuthActivity auth = Robolectric.buildActivity(LoginAuthActivity.class, next).setup().get();
        assertEquals("zhangsan", ((EditText) auth.findViewById(LoginAuthActivity.id_anyoffice_usernameinput)).getText().toString());

        // the gateway's address is changed on the settings screen
        auth.findViewById(LoginAuthActivity.id_anyoffice_loginsetting).performClick();
        Intent settings = shadowOf(auth).getNextStartedActivity();
        LoginConfigActivity config = Robolectric.buildActivity(LoginConfigActivity.class, settings).setup().get();
        EditText internet = config.findViewById(10006);
        assertEquals("127.0.0.1", internet.getText().toString());
        internet.setText("127.0.0.1:8443");
        config.findViewById(10002).performClick();
        assertTrue(config.isFinishing());

        ((SecEditText) auth.findViewById(LoginAuthActivity.id_anyoffice_passwordinput)).setText("Pa55word");
        auth.findViewById(LoginAuthActivity.id_anyoffice_loginbutton).performClick();
        appLogin.join(30000);
        assertEquals(0, result[0]);
        assertTrue(auth.isFinishing());
        assertEquals("127.0.0.1:8443", LoginAgent.getInstance().getCurrentGatewayIPandPort());
        waitUntil(() -> AnyOfficeUtil.getInstance().isLoginSuccess());
    }

    /** The user leaves the screen alone for a while. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws through the grid's points "1".."9" in order. */
    private static void draw(LocusPassWordView grid, int... points) {
        float cell = Math.min(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(),
                grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) / 3f;
        float left = grid.getPaddingLeft() + (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight() - 3 * cell) / 2;
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, i, action, left + cell * (p % 3) + cell / 2,
                    grid.getPaddingTop() + cell * (p / 3) + cell / 2, 0));
        }
    }

    @Test
    public void idleScreenLocksWithTheGestureSetBefore() throws Exception {
        initSdk();
        GestureManager.setGlobalLockScreenEnable(false);
        GestureManager.setGestureLockTime(100);
        ActivityController<LoginConfigActivity> screen = Robolectric.buildActivity(LoginConfigActivity.class).setup();
        // turning the lock screen on first asks for a gesture
        GestureManager.setLockScreenEnable(true);
        GesturePasswordActivity setting = Robolectric.buildActivity(GesturePasswordActivity.class, nextStarted()).setup().get();
        LocusPassWordView grid = find(setting.getWindow().getDecorView(), LocusPassWordView.class);
        draw(grid, 1, 2, 3, 6);
        draw(grid, 1, 2, 3, 6);
        assertTrue(setting.isFinishing());
        assertTrue(GestureManager.isConfigGesture());

        // back on the SDK screen, left idle longer than the lock time
        screen.pause().resume();
        idle(200);
        GesturePasswordActivity lock = Robolectric.buildActivity(GesturePasswordActivity.class, nextStarted()).setup().get();
        grid = find(lock.getWindow().getDecorView(), LocusPassWordView.class);
        draw(grid, 1, 5, 9);
        assertEquals("4", KeySpace.getGroupItemPrivate("GESTURE", "gestureTryTimes"));
        assertFalse(lock.isFinishing());
        draw(grid, 1, 2, 3, 6);
        assertTrue(lock.isFinishing());
        assertEquals("5", KeySpace.getGroupItemPrivate("GESTURE", "gestureTryTimes"));
    }

    @Test
    public void idleScreenAsksForThePasswordAgainUnderTheReloginPolicy() throws Exception {
        initSdk();
        loginOnline();
        TimeOutReLoginManager.setTimeOutReLoginView(true);
        GestureManager.setGestureLockTime(100);
        Robolectric.buildActivity(LoginConfigActivity.class).setup();
        idle(200);
        TimeOutReLoginActivity relogin = Robolectric.buildActivity(TimeOutReLoginActivity.class, nextStarted()).setup().get();
        SecEditText password = find(relogin.getWindow().getDecorView(), SecEditText.class);
        password.setText("Pa55word");
        Button confirm = find(relogin.getWindow().getDecorView(), Button.class);
        confirm.performClick();
        for (int i = 0; i < 1500 && !relogin.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(relogin.isFinishing());
        assertEquals("0", KeySpace.getGroupItemPrivate("GESTURE", "hasAppOpenLockActivity"));
    }

    @Test
    public void webViewGoesThroughTheLocalProxyToTheTunnel() throws Exception {
        HttpServer intranet = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        intranet.createContext("/", exchange -> {
            byte[] body = "intranet page".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        intranet.start();
        try {
            initSdk();
            loginOnline();
            // the proxy lets the app's own sockets (by their uid in /proc/net/tcp) into the tunnel
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.uid = (int) new UnixSystem().getUid();
            assertTrue(SvnWebViewProxy.getInstance().setWebViewUseSVN(new WebView(app)));
            assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
            assertFalse(SvnWebViewProxy.getInstance().isVpnAccess("www.qq.com"));
            assertTrue(SvnWebViewProxy.getInstance().isVpnAccess("127.0.0.1"));

            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1",
                    Integer.parseInt(System.getProperty("http.proxyPort"))));
            URL url = new URL("http://127.0.0.1:" + intranet.getAddress().getPort() + "/index.html");
            HttpURLConnection page = (HttpURLConnection) url.openConnection(proxy);
            page.setRequestProperty("Connection", "close");
            assertEquals("intranet page", new String(page.getInputStream().readAllBytes(), "UTF-8"));

            // the intranet host is reached through the tunnel only: the gateway drops the user, whose
            // password has changed, and the app's login again fails
            System.setProperty("anyoffice.gateway.accounts", "zhangsan:N3wPass");
            AnyOfficeHost.dropTunnel(-5);
            page = (HttpURLConnection) url.openConnection(proxy);
            page.setRequestProperty("Connection", "close");
            assertNotEquals(200, page.getResponseCode());
        } finally {
            intranet.stop(0);
        }
    }
}
