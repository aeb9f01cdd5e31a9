package com.symetor.ecpmobile.ecp.vc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.ContactDBUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.views.AdWidget;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.MainServices;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

/** MainVC after a login through the back-end stand-in: its four tabs, where they lead, and what it asks of the back end. */
@RunWith(AppTestRunner.class)
public class MainVCTest {
    private MainScreens screens;

    @Before
    public void start() throws Exception {
        screens = new MainScreens();
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void eachTabShowsItsData() throws Exception {
        org.robolectric.android.controller.ActivityController<MainVC> controller = screens.login();
        MainVC main = controller.get();
        // home: the user's position and menus from the login, the news (A0591U301), the activity
        // of the activity list (A0862YY32/33 and its zip) first in the banner
        MainScreens.waitFor(() -> MainScreens.texts(main).contains("一季度经营情况通报"), 10);
        List<String> home = MainScreens.texts(main);
        assertTrue(home.toString(), home.containsAll(List.of("张三，您好", "客户经理", "应用管理", "业务办理", "请休假")));
        // the weather of the station asked without a fix (54511), the centre of the user's organisation
        MainScreens.waitFor(() -> MainScreens.texts(main).contains("18°C"), 10);
        assertTrue(GData.js_sessionGet("_sys_pjf_multi_key_").contains("110000000"));
        AdWidget ad = main.findViewById(R.id.ad);
        MainScreens.waitFor(() -> {
            ((com.symetor.ecpmobile.ecp.vc.main.fragments.HomeFragment) main.getSupportFragmentManager().findFragmentByTag("shouye")).updateUI();
            return ad.getmData().length() > 0 && ad.getmData().optJSONObject(0).optBoolean("operationActivity");
        }, 15);
        // staff: the four contact lists by name, the favourite contacts kept on the phone (added on a contact's screen, back to main)
        ContactDBUtil.addContact("10000001", "10000003", "R0003", "张丽", "", "女", "110000002", "理财经理");
        controller.pause().resume();
        main.findViewById(R.id.item_yuangongxiangying).performClick();
        MainScreens.idle(1);
        assertTrue(MainScreens.texts(main).containsAll(List.of("全行人员", "所在单位", "所在部门", "分组", "张丽")));
        // mine: the profile (A0862A014)
        main.findViewById(R.id.item_wode).performClick();
        MainScreens.idle(1);
        assertTrue(MainScreens.texts(main).containsAll(List.of("张三", "示例分行营业部  客户经理")));
    }

    @Test
    public void anUnknownOutletCentreOrStationGetsTheErrorTheAppHandles() throws Exception {
        MainServices data = new MainServices();
        data.orgs.remove("110000000"); // the user's organisation
        data.stations.remove("54511"); // the station asked without a fix
        data.register(screens.server);
        GlobalDataHelper.getInstance().clear("_sys_pjf_multi_key_");
        MainVC main = screens.login().get();
        MainScreens.waitFor(() -> MainScreens.texts(main).contains("一季度经营情况通报"), 10);
        assertFalse(MainScreens.texts(main).toString(), MainScreens.texts(main).toString().contains("°C"));
        assertNull(GData.js_sessionGet("_sys_pjf_multi_key_"));
        // an outlet menu after 18:00 asks for the outlet's state (A0161Q002): open for a known outlet, refused for an unknown one
        TimeZone zone = TimeZone.getDefault(); // to a zone where it is 20:00 now
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((56 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 - 12)));
        try {
            JSONObject menu = new JSONObject().put("menuId", "MOB91602").put("menuName", "网点").put("url", "/ecpweb/page/mobileNew/query/index.html");
            data.addOrg("110000000", "示例分行", "示例路");
            MenuActionStack.procLeafMenu(menu);
            assertEquals("ccbmobileecpapp_web", screens.next(10).getAction());
            data.orgs.remove("110000000");
            Thread.sleep(900); // MenuActionStack drops a leaf click within 800 ms of the last one
            MenuActionStack.procLeafMenu(menu);
            MainScreens.waitFor(() -> "该功能只能在本网点营业时间使用！".equals(ShadowToast.getTextOfLatestToast()), 10);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theLoadingTimeoutClosesEveryLevel() throws Exception {
        MainVC main = screens.login().get();
        // two requests (1006) of the same loading overlay, closed by none: the timeout closes it
        JSONObject loading = new JSONObject().put("timeout", 1).put("text", "正在查询");
        HandlerHelper.getInstance().sendMessage(true, 0, 1006, loading);
        HandlerHelper.getInstance().sendMessage(true, 0, 1006, loading);
        MainScreens.waitFor(() -> MainScreens.texts(main).contains("正在查询"), 5);
        MainScreens.idle(2);
        assertFalse("the loading overlay stayed", MainScreens.texts(main).contains("正在查询"));
    }
}
