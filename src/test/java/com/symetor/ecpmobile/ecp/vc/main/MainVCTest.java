package com.symetor.ecpmobile.ecp.vc.main;

import static org.junit.Assert.assertTrue;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.ContactDBUtil;
import com.symetor.ecpmobile.ecp.views.AdWidget;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** MainVC after a login through the back-end stand-in: its four tabs and where they lead. */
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
}
