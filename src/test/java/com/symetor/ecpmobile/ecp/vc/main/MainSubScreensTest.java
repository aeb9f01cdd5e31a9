package com.symetor.ecpmobile.ecp.vc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.vc.main.home.RNVC;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchConditionVC;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchResultVC;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchVC;
import com.symetor.ecpmobile.ecp.vc.main.home.MenuAppManageVC;
import com.symetor.ecpmobile.ecp.vc.main.home.SubMenuVC;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.ecpmobile.ecp.vc.main.me.activity.SetsActivity;
import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobile.ecp.vc.web.HWebview;
import com.symetor.ecpmobilebase.views.OnlyImageView;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.rn.bridge.RNInterfaces;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The sub-screens MainVC leads to, each reached as the user reaches it after a login. */
@RunWith(AppTestRunner.class)
public class MainSubScreensTest {
    private MainScreens screens;
    private ActivityController<MainVC> main;

    @Before
    public void start() throws Exception {
        screens = new MainScreens();
        main = screens.login();
    }

    @After
    public void stop() {
        screens.stop();
    }

    private void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    private void tap(View root, String text) {
        View v = MainScreens.find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void aHomeMenuOpensItsNativeScreenOrTheH5Container() throws Exception {
        tap(main.get(), "应用管理");
        screens.open(MenuAppManageVC.class);
        main.pause();
        tap(main.get(), "业务办理");
        SubMenuVC sub = screens.open(SubMenuVC.class);
        Thread.sleep(900); // MenuActionStack drops a leaf click within 800 ms of the last one
        tap(sub, "业务查询");
        Intent web = screens.next(5);
        assertEquals("ccbmobileecpapp_web", web.getAction());
        assertTrue(GlobalDataHelper.getInstance().getJSONObject("webData").optString("url").endsWith("/www/mobileNew/query/index.html"));
    }

    @Test
    public void aCommonMenuOpensItsPageFromWwwUnderItsNameAndThePageGetsTheLogin() throws Exception {
        tap(main.get(), "请休假");
        HWebVC web = screens.open(HWebVC.class);
        HWebview page = web.getTopHWebview();
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/www/mobileNew/mobile3/indexHR.html#/ckmLeaveList"));
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
        assertEquals("请休假", ((TextView) page.findViewById(R.id.headerBar_headertext)).getText().toString());
        JsPromptResult answer = new JsPromptResult(r -> { });
        page.getBridge().onJsPrompt(page.getWebView(), url, "getUserLogin", "{}", answer);
        JSONObject login = new JSONObject(new JSONObject(answer.getStringResult()).getString("result"));
        assertEquals("10000001", login.getString("userID"));
        assertEquals("passw0rd", login.getString("userPwd"));
    }

    private SearchResultVC searchFromHome(String text) throws Exception {
        main.get().findViewById(R.id.search_view).performClick();
        SearchVC search = screens.open(SearchVC.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screens.open(SearchResultVC.class);
    }

    @Test
    public void searchByNameFindsTheStaffAndAnEmptySearchIsRefused() throws Exception {
        main.get().findViewById(R.id.search_view).performClick();
        SearchVC search = screens.open(SearchVC.class);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screens.app).getNextStartedActivity());

        SearchResultVC result = searchFromHome("张");
        TextView count = result.findViewById(R.id.search_num);
        MainScreens.waitFor(() -> "2人".contentEquals(count.getText()), 10);
        MainScreens.idle(1);
        assertTrue(MainScreens.texts(result).containsAll(java.util.List.of("张三", "张丽")));
    }

    @Test
    public void theConditionScreenNarrowsASearch() throws Exception {
        SearchResultVC result = searchFromHome("张");
        TextView count = result.findViewById(R.id.search_num);
        MainScreens.waitFor(() -> "2人".contentEquals(count.getText()), 10);
        result.findViewById(R.id.condition).performClick();
        Intent open = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(SearchConditionVC.class.getName(), screens.resolve(open));
        SearchConditionVC conditions = org.robolectric.Robolectric.buildActivity(SearchConditionVC.class, open).setup().visible().get();
        MainScreens.waitFor(() -> MainScreens.texts(conditions).contains("性别"), 10);
        ((ExpandableListView) conditions.findViewById(R.id.list)).expandGroup(1);
        MainScreens.idle(1);
        tap(conditions, "女");
        conditions.findViewById(R.id.searchcond_ok).performClick();
        java.lang.reflect.Method onResult = SearchResultVC.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(result, 1000, Activity.RESULT_OK, shadowOf(conditions).getResultIntent());
        MainScreens.waitFor(() -> "1人".contentEquals(count.getText()), 10);
        MainScreens.idle(1);
        assertTrue(MainScreens.texts(result).contains("张丽"));
        assertTrue(!MainScreens.texts(result).contains("张三"));
    }

    @Test
    public void settingsLogOutBackToLogin() throws Exception {
        main.get().findViewById(R.id.item_wode).performClick();
        main.get().findViewById(R.id.mine_setting).performClick();
        SetsActivity sets = screens.open(SetsActivity.class);
        sets.findViewById(R.id.qiehuangzhanghao).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent back = screens.next(5);
        assertEquals(MainVC.class.getName(), screens.resolve(back));
        main.newIntent(back);
        MainScreens.idle(1);
        main.get().findViewById(R.id.item_wode).performClick();
        assertEquals(LoginVC.class.getName(), screens.resolve(screens.next(5)));
    }

    @Test
    public void theHeaderImageOpensWithTheStaffPicture() throws Exception {
        main.get().findViewById(R.id.item_wode).performClick();
        MainScreens.idle(2);
        main.get().findViewById(R.id.mine_user_pic).performClick();
        HeaderImageActivity header = screens.open(HeaderImageActivity.class);
        OnlyImageView picture = header.findViewById(R.id.iv_header);
        MainScreens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 15);
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // spread two fingers to zoom in, lift the first and drag the second 10 px to the right
        float[] fitted = new float[9];
        picture.getImageMatrix().getValues(fitted);
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 60));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 60, 1, 260));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 30, 1, 290));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 1, 320));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 1, 320));
        float[] before = new float[9];
        picture.getImageMatrix().getValues(before);
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 330));
        float[] after = new float[9];
        picture.getImageMatrix().getValues(after);
        assertTrue(after[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X]);
        assertEquals(10f, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f);
    }

    /** A finger touch: pointer ids and x positions (id, x, id, x...), all at y 200. */
    private static MotionEvent touch(int action, float... idAndX) {
        int n = idAndX.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) idAndX[2 * i];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idAndX[2 * i + 1];
            coords[i].y = 200;
        }
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void rnvcOpensOnItsBundleThroughTheRuntime() throws Exception {
        tap(main.get(), "机构画像");
        RNVC rn = screens.open(RNVC.class);
        ReactRootView root = rn.findViewById(R.id.rnrootview);
        assertEquals("orgPortrait", root.getJSModuleName());
        Map<String, Object> params = new HashMap<>();
        params.put("dbName", "orgDB");
        params.put("sqlStr", "SELECT CCBINS_CHN_SHRTNM FROM ecp_inst");
        Object[] reply = new Object[1];
        root.getReactInstanceManager().getCurrentReactContext().getNativeModule(RNInterfaces.class)
                .callClientWithCallBack("execSql", Arguments.makeNativeMap(params), args -> reply[0] = args[0]);
        MainScreens.waitFor(() -> reply[0] != null, 5);
        assertTrue(reply[0].toString(), reply[0].toString().contains("示例分行"));
        rn.onBackPressed(); // no JS side takes it: the screen closes
        assertTrue(rn.isFinishing());
    }

    @Test
    public void withoutItsBundleAnRNMenuShowsTheMissingResourceDialog() throws Exception {
        File bundle = new File(CCBResourceUtil.getWWWDirPath(), "rn/index.android.bundle"), aside = new File(bundle + ".aside");
        assertTrue(bundle.renameTo(aside)); // the unpacked www serves the later tests: put back below
        try {
            tap(main.get(), "机构画像");
            MainScreens.idle(1);
            assertTrue(MainScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("业务打开异常，缺少相关业务资源文件"));
            assertNull(shadowOf(screens.app).getNextStartedActivity());
        } finally {
            aside.renameTo(bundle);
        }
    }
}
