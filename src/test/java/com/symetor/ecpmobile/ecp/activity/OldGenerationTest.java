package com.symetor.ecpmobile.ecp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.view.CCBWebView;
import com.symetor.ecpmobile.ecp.views.gridlock.GestureLockView;
import com.symetor.ecpmobilebase.bridge.WebBridge;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The older generation (not joined to the start): its login screen and its web shell open, started by class. */
@RunWith(AppTestRunner.class)
public class OldGenerationTest {
    private ActivityController<?> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    @Test
    public void loginActivityOpensWithTheLastAccount() {
        SharedPreferencesHelper.getInstance().put("__usern", "10000001");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        screen = login;
        LoginActivity vc = login.get();
        assertEquals("10000001", ((EditText) vc.findViewById(R.id.edt_account)).getText().toString());
        assertEquals("version:1.0", ((TextView) vc.findViewById(R.id.tv_version)).getText().toString());
        vc.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
    }

    private CCBWebView root;

    private MainActivity openShell() {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup().visible();
        screen = shell;
        root = (CCBWebView) ((android.view.ViewGroup) shell.get().findViewById(R.id.webviewContainer)).getChildAt(0);
        return shell.get();
    }

    /** The page calls prompt(name, json); the answer is what the page's prompt returns. */
    private JSONObject prompt(String name, JSONObject args) {
        WebView page = root.getWebview();
        JsPromptResult result = new JsPromptResult(r -> { });
        ((WebBridge) shadowOf(page).getWebChromeClient()).onJsPrompt(page, page.getUrl(), name, args.toString(), result);
        return new JSONObject(result.getStringResult());
    }

    private static int itemColor(LinearLayout bar, int i) {
        return ((TextView) ((LinearLayout) bar.getChildAt(i)).getChildAt(1)).getCurrentTextColor();
    }

    @Test
    public void mainActivityOpensItsStartPageAndTheBottomBarThePageAsksFor() {
        MainActivity shell = openShell();
        assertEquals("0", root.getWebId());
        assertEquals("file:///android_asset/common/index/index.html", shadowOf(root.getWebview()).getLastLoadedUrl());
        assertFalse(shell.findViewById(R.id.but_login_login).isShown()); // the demo screen's part of the shared layout

        JSONArray items = new JSONArray()
                .put(new JSONObject().put("text", "首页").put("iconID", "homepage"))
                .put(new JSONObject().put("text", "我的").put("iconID", "mine"));
        assertTrue(prompt("createBottomBar", new JSONObject().put("itemArr", items.toString())).getBoolean("success"));
        LinearLayout bar = shell.findViewById(R.id.bottomBar);
        assertEquals(2, bar.getChildCount());
        assertEquals("我的", ((TextView) ((LinearLayout) bar.getChildAt(1)).getChildAt(1)).getText().toString());
        int selected = 0xFF1575C6, normal = 0xFF949496;
        assertEquals(selected, itemColor(bar, 0));
        bar.getChildAt(1).performClick();
        assertEquals(normal, itemColor(bar, 0));
        assertEquals(selected, itemColor(bar, 1));
        prompt("swicthBottomBarItem", new JSONObject().put("index", "0"));
        assertEquals(selected, itemColor(bar, 0));
        assertEquals(normal, itemColor(bar, 1));
    }

    /** Draws the gesture (points 1-9, row by row) on the lock window's view. */
    private static void draw(PopupWindow window, int... points) {
        GestureLockView lock = window.getContentView().findViewById(R.id.lock_view);
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        for (int k = 0; k < points.length; k++) {
            int p = points[k] - 1;
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (lock.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f),
                    (lock.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f), 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void gestureLockIsSetThenUnlocksOnlyWithThatGesture() {
        SharedPreferencesHelper.getInstance().clear("pwd");
        openShell();
        prompt("showGridLockerSet", new JSONObject().put("eventId", "e1"));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow set = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(set.isShowing());
        draw(set, 1, 2, 3, 6, 9);
        assertEquals("12369", SharedPreferencesHelper.getInstance().getString("pwd", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(set.isShowing());
        assertEquals("{\"set\":true}", prompt("isGridLockerSet", new JSONObject()).getString("result"));

        prompt("showGridLockerUnlock", new JSONObject().put("username", "张三").put("userIconUrl", ""));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow unlock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("张三", ((TextView) unlock.getContentView().findViewById(R.id.tv_username)).getText().toString());
        draw(unlock, 1, 2, 3);
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isShowing());
        draw(unlock, 1, 2, 3, 6, 9);
        assertFalse(unlock.isShowing());
        assertEquals("12369", SharedPreferencesHelper.getInstance().getString("pwd", ""));
    }
}
