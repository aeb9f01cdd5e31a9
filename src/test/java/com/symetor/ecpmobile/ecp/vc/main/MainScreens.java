package com.symetor.ecpmobile.ecp.vc.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen as the app reaches it: the back-end stand-in on 127.0.0.1 with the app's hosts
 * pointed at it, and a login through LoginVC (account typed, password on the secure keyboard) whose
 * next screen is MainVC.
 */
public class MainScreens {
    final BackendServer server;
    final Application app = RuntimeEnvironment.getApplication();

    public MainScreens() throws Exception {
        server = new BackendServer().start();
        System.setProperty("anyoffice.gateway.accounts", "10000001:passw0rd;10000004:passw0rd");
        GData.setAPP_BASE_URL(server.baseUrl());
        for (String key : new String[]{"_portal_url_", "_internal_url_"}) GData.js_localSet(key, server.baseUrl());
        GData.js_localSet("_anyoffice_host_", "127.0.0.1");
        // AnyOfficeUtil read the setting when the sandbox first used it, maybe in an earlier test class
        AnyOfficeUtil.getInstance().setAnyofficeIp("127.0.0.1");
        GData.js_localSet("_im_host_", "127.0.0.1");
        GData.js_localSet("_im_rest_url_", "http://127.0.0.1:9090");
        GData.js_localSet("_appstore_url_", server.httpsBaseUrl() + "/mstore/client/addinfo");
        GData.js_localSet("_rlzy_url_", server.baseUrl() + "/hrui-web/");
        GData.js_localSet("_weather_url_", server.baseUrl() + "/api");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    public void stop() {
        server.stop();
        System.clearProperty("anyoffice.gateway.accounts");
    }

    /** Logs 10000001 in through LoginVC and starts the screen it moves on to (MainVC). */
    public ActivityController<MainVC> login() throws Exception {
        return login("10000001");
    }

    ActivityController<MainVC> login(String account) throws Exception {
        LoginVC vc = Robolectric.buildActivity(LoginVC.class).setup().get();
        ((EditText) vc.findViewById(R.id.edt_account)).setText(account);
        vc.findViewById(R.id.edt_pwd).requestFocus();
        PopupWindow keyboard = shadowOf(app).getLatestPopupWindow();
        for (char c : "passw0rd".toCharArray()) find(keyboard.getContentView(), String.valueOf(c)).performClick();
        vc.findViewById(R.id.btn_login).performClick();
        Intent main = next(30);
        assertEquals(MainVC.class.getName(), resolve(main));
        ActivityController<MainVC> controller = Robolectric.buildActivity(MainVC.class, main).setup().visible();
        idle(2);
        return controller;
    }

    /** The screen an intent starts, by the manifest. */
    String resolve(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** The next screen the app starts, waiting while the app's threads work. */
    Intent next(int seconds) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, seconds);
        return next[0];
    }

    /** Starts the screen of the next started intent. */
    <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = next(10);
        assertEquals(type.getName(), resolve(intent));
        T screen = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle(1);
        return screen;
    }

    /** Idles the main looper (its clock moves on) until the condition holds, while other threads work. */
    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** The shown view whose text is exactly the given one. */
    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown views, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }
}
