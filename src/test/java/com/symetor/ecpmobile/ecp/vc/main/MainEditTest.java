package com.symetor.ecpmobile.ecp.vc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.home.ComMenuEditVC;
import com.symetor.ecpmobile.ecp.vc.main.me.activity.InfoActivity;
import com.symetor.ecpmobile.ecp.vc.main.me.activity.InfoEditActivity;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.BackendServer;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The edits made from MainVC's screens: the common-menu order and the personal information. */
@RunWith(AppTestRunner.class)
public class MainEditTest {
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

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_menu)).getText().toString());
        }
        return names;
    }

    private static void option(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((TextView) item.findViewById(R.id.tv_menu)).getText())) {
                item.findViewById(R.id.iv_option).performClick();
                return;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    private boolean reloadAfterSave() {
        boolean saved = false;
        synchronized (screens.server.requests) {
            for (BackendServer.Request r : screens.server.requests) {
                if ("A0862A010".equals(r.jsonData.optString("SVC_ID"))) saved = "13900000009".equals(r.bus().optString("phone"));
                else if (saved && "A0862A009".equals(r.jsonData.optString("SVC_ID"))) return true;
            }
        }
        return false;
    }

    @Test
    public void theMenuEditorSavesANewOrderAndARemovedPublicMenuThatTheHomeTabShows() throws Exception {
        main.get().findViewById(R.id.home_com_menu_title_edit).performClick();
        main.pause();
        ComMenuEditVC edit = screens.open(ComMenuEditVC.class);
        RecyclerView common = edit.findViewById(R.id.com_menu0);
        assertEquals("请休假", names(common).get(0));
        option(common, "请休假"); // out of the common menus
        MainScreens.idle(1);
        option(edit.findViewById(R.id.rl_menu), "请休假"); // back in, at the end
        MainScreens.idle(1);
        option(common, "建信财险"); // a public menu (www's common/normalmenu.json) out
        MainScreens.idle(1);
        edit.findViewById(R.id.bt_complete).performClick();
        main.resume();
        MainScreens.idle(1);
        main.get().findViewById(R.id.home_com_menu_more).performClick();
        MainScreens.idle(1);
        List<String> home = names(main.get().findViewById(R.id.home_com_menu));
        assertEquals(home.toString(), "因私出国", home.get(0));
        assertEquals(home.toString(), "请休假", home.get(home.size() - 1));
        assertTrue(home.toString(), !home.contains("建信财险"));
    }

    @Test
    public void personalInfoIsShownAndAnEditIsSaved() throws Exception {
        main.get().findViewById(R.id.item_wode).performClick();
        MainScreens.idle(2);
        main.get().findViewById(R.id.mine_user_name).performClick();
        InfoActivity info = screens.open(InfoActivity.class);
        MainScreens.waitFor(() -> MainScreens.texts(info).contains("错误信息反馈"), 10);
        // work unit and post (A0862A014) as the directory has them, sex and nation from the code table
        assertTrue(MainScreens.texts(info).toString(), MainScreens.texts(info).containsAll(java.util.List.of("张三", "示例分行营业部", "客户经理", "男", "汉族")));
        info.findViewById(R.id.commit).performClick(); // to the form that takes changes (A0862A009)
        MainScreens.waitFor(() -> MainScreens.texts(info).containsAll(java.util.List.of("提交", "13800000001")), 10);
        View phone = MainScreens.find(info.getWindow().getDecorView(), "手机号");
        ((View) phone.getParent()).performClick();
        Intent open = screens.next(5);
        assertEquals(InfoEditActivity.class.getName(), screens.resolve(open));
        InfoEditActivity editor = Robolectric.buildActivity(InfoEditActivity.class, open).setup().visible().get();
        EditText field = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(R.id.all_info)).getChildAt(0)).getChildAt(0);
        field.setText("13900000009");
        editor.findViewById(R.id.tv_sure).performClick();
        Method onResult = InfoActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(info, 49, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // two resume rows added on the form, then the first deleted (opera 2) before saving
        JSONObject first = new JSONObject().put("startTm", "2010-07").put("wbtUnit", "示例支行").put("work", "柜面");
        onResult.invoke(info, 51, Activity.RESULT_OK, new Intent().putExtra("value", first.toString()));
        onResult.invoke(info, 51, Activity.RESULT_OK, new Intent().putExtra("value",
                new JSONObject().put("startTm", "2015-07").put("wbtUnit", "示例分行").put("work", "信贷").toString()));
        onResult.invoke(info, 37, Activity.RESULT_OK, new Intent().putExtra("opera", 2).putExtra("value", first.put("rId", "1").toString()));
        MainScreens.idle(1);
        assertFalse(MainScreens.texts(info).contains("示例支行  柜面"));
        assertTrue(MainScreens.texts(info).contains("示例分行  信贷"));
        info.findViewById(R.id.commit).performClick();
        View submit = MainScreens.find(shadowOf(screens.app).getLatestPopupWindow().getContentView(), "提交审核");
        submit.performClick(); // A0862A010, then the form reloads (A0862A009)
        // the change is stored (A0862A010) and the form reads it back (A0862A009 after it)
        MainScreens.waitFor(() -> reloadAfterSave(), 10);
        MainScreens.idle(1);
        assertTrue(MainScreens.texts(info).contains("13900000009"));
    }
}
