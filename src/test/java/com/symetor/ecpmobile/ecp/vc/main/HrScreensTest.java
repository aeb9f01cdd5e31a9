package com.symetor.ecpmobile.ecp.vc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.business.contact.ContactDetail2VC;
import com.symetor.ecpmobile.ecp.vc.business.contact.ContactDetailInfoVC;
import com.symetor.ecpmobile.ecp.vc.business.contact.ContactInfoVC;
import com.symetor.ecpmobile.ecp.vc.business.contact.ContactListVC;
import com.symetor.ecpmobile.ecp.vc.business.contact.ContactSearchResultActivity;
import com.symetor.ecpmobile.ecp.vc.business.contact.PhotoDetailVC;
import com.symetor.ecpmobile.ecp.vc.business.convenientquery.ConvenientQueryResultVC;
import com.symetor.ecpmobile.ecp.vc.business.convenientquery.ConvenientQueryVC;
import com.symetor.ecpmobile.ecp.vc.business.scheule.ScheduleActivity;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchConditionVC;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchVC;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.BackendServer;
import com.symetor.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wy.com.ecpcontact.ui.cstlist.CstListActivity;

/** The staff directory (Staff tab), the work orders and the convenient query (Home tab), reached after a login. */
@RunWith(AppTestRunner.class)
public class HrScreensTest {
    private MainScreens screens;
    private ActivityController<MainVC> main;

    @Before
    public void start() throws Exception {
        screens = new MainScreens();
        GData.js_localSet("_report_url_", screens.server.baseUrl());
    }

    @After
    public void stop() {
        screens.stop();
    }

    private static void tap(Activity screen, String text) {
        View v = MainScreens.find(screen.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainScreens.find(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    private static void waitForText(Activity screen, String text) throws InterruptedException {
        MainScreens.waitFor(() -> MainScreens.texts(screen).contains(text), 10);
    }

    /** Logs 10000001 in and opens the Staff tab. */
    private void staffTab() throws Exception {
        main = screens.login();
        main.get().findViewById(R.id.item_yuangongxiangying).performClick();
        MainScreens.idle(1);
    }

    /** From the Staff tab's search: the staff whose name holds the text. */
    private ContactSearchResultActivity searchStaff(String text) throws Exception {
        staffTab();
        main.get().findViewById(R.id.staff_search).performClick();
        SearchVC search = screens.open(SearchVC.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screens.open(ContactSearchResultActivity.class);
    }

    @Test
    public void theDirectoryWalksDownTheOrganisationTree() throws Exception {
        staffTab();
        main.get().findViewById(R.id.staff_header_0).performClick();
        ContactListVC list = screens.open(ContactListVC.class);
        waitForText(list, "示例分行(4人)");
        tap(list, "示例分行(4人)");
        waitForText(list, "示例分行营业部(2人)");
        tap(list, "示例分行营业部(2人)");
        waitForText(list, "王五");
        assertTrue(MainScreens.texts(list).containsAll(List.of("全行人员", "示例分行", "示例分行营业部", "张三", "客户经理")));
        tap(list, "王五");
        assertEquals(ContactInfoVC.class.getName(), screens.resolve(screens.next(5)));
        list.findViewById(R.id.back).performClick();
        MainScreens.idle(1);
        assertTrue(MainScreens.texts(list).contains("示例分行城东支行(2人)"));
    }

    @Test
    public void theCustomerListOpensFromTheStaffTabForTheUsersPosition() throws Exception {
        staffTab(); // 10000001 holds position G00000000004, one of the two that have the contacts module
        View entry = main.get().findViewById(R.id.tv_contact_list);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        CstListActivity list = screens.open(CstListActivity.class);
        waitForText(list, "安琪"); // the stand-in's customers, loaded from the app's JSON address
        assertTrue(MainScreens.texts(list).containsAll(List.of("张伟", "王芳")));
    }

    @Test
    public void searchFindsStaffWithAndWithoutConditions() throws Exception {
        ContactSearchResultActivity result = searchStaff("张");
        TextView count = result.findViewById(R.id.search_num);
        MainScreens.waitFor(() -> "2人".contentEquals(count.getText()), 10);
        result.findViewById(R.id.condition).performClick();
        Intent open = shadowOf(result).peekNextStartedActivityForResult().intent;
        SearchConditionVC conditions = Robolectric.buildActivity(SearchConditionVC.class, open).setup().visible().get();
        waitForText(conditions, "所在单位");
        ((ExpandableListView) conditions.findViewById(R.id.list)).expandGroup(1);
        MainScreens.idle(1);
        tap(conditions, "示例分行城东支行");
        conditions.findViewById(R.id.searchcond_ok).performClick();
        java.lang.reflect.Method onResult = ContactSearchResultActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(result, 1000, Activity.RESULT_OK, shadowOf(conditions).getResultIntent());
        MainScreens.waitFor(() -> "1人".contentEquals(count.getText()), 10);
        MainScreens.idle(1);
        List<String> texts = MainScreens.texts(result);
        assertTrue(texts.contains("张丽") && !texts.contains("张三"));
    }

    @Test
    public void aPersonIsCalledKeptAsAFavouriteAndHasAProfile() throws Exception {
        ContactSearchResultActivity result = searchStaff("张丽");
        MainScreens.waitFor(() -> "1人".contentEquals(((TextView) result.findViewById(R.id.search_num)).getText()), 10);
        MainScreens.idle(1);
        tapRow(result.findViewById(R.id.list), "张丽");
        ContactInfoVC info = screens.open(ContactInfoVC.class);
        waitForText(info, "13800000003");
        info.findViewById(R.id.contact_info_mobile_2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(MainScreens.texts(dialog.getWindow().getDecorView()).contains("您正在拨号:13800000003"));
        dialog.findViewById(R.id.ccb_dialog_ok).performClick();
        Intent call = screens.next(5);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        TextView add = info.findViewById(R.id.contact_info_add);
        assertEquals("加入常用联系人", add.getText().toString());
        add.performClick();
        assertEquals("移出常用联系人", add.getText().toString());
        main.pause().resume();
        MainScreens.idle(1);
        assertTrue(MainScreens.texts(main.get()).contains("张丽"));
        info.findViewById(R.id.contact_info_detail).performClick(); // the basic profile (A0862A013), its sex from the code table
        waitForText(screens.open(ContactDetailInfoVC.class), "女");
    }

    @Test
    public void theFullProfileShowsItsChartsAndPictures() throws Exception {
        ContactSearchResultActivity result = searchStaff("王五");
        MainScreens.waitFor(() -> "1人".contentEquals(((TextView) result.findViewById(R.id.search_num)).getText()), 10);
        MainScreens.idle(1);
        tapRow(result.findViewById(R.id.list), "王五");
        ContactInfoVC info = screens.open(ContactInfoVC.class);
        waitForText(info, "行长");
        info.findViewById(R.id.contact_info_detail).performClick();
        ContactDetail2VC profile = screens.open(ContactDetail2VC.class);
        // the salary pie's legend (AY04), the evaluation radar charts (AY02, AY05), the report pages on the report host
        waitForText(profile, "绩效工资 ");
        String shown = String.join("|", MainScreens.texts(profile));
        for (String part : List.of("|9000|", "|6000|", "2023年度，存款增长12%", "示例分行营业部行长，分管个人金融", "等级A")) {
            assertTrue(shown, shown.contains(part));
        }
        RecyclerView evaluation = profile.findViewById(R.id.evaluation_result);
        MainScreens.waitFor(() -> evaluation.getChildCount() > 0
                && evaluation.getChildAt(0).findViewById(R.id.item_chart1).getVisibility() == View.VISIBLE, 10);
        String report = shadowOf((android.webkit.WebView) profile.findViewById(R.id.web0)).getLastLoadedUrl();
        assertTrue(report, report.startsWith(screens.server.baseUrl() + "/reportPj/"));
        // the work history pictures (A0862A006) open in the photo pager
        profile.findViewById(R.id.rc_track_record_pic).performClick();
        PhotoDetailVC photos = screens.open(PhotoDetailVC.class);
        assertEquals("1/1", ((TextView) photos.findViewById(R.id.page_text)).getText().toString());
    }

    @Test
    public void workOrdersPageOneOpensAndEachTabShowsItsOwn() throws Exception {
        main = screens.login();
        main.get().findViewById(R.id.home_top_menu1).performClick();
        ScheduleActivity schedule = screens.open(ScheduleActivity.class);
        LRecyclerView orders = schedule.findViewById(R.id.rc);
        MainScreens.waitFor(() -> orders.getAdapter().getItemCount() == 10, 10);
        MainScreens.idle(1);
        orders.scrollBy(0, 100000);
        MainScreens.waitFor(() -> orders.getAdapter().getItemCount() == 13, 10);
        orders.scrollBy(0, 100000);
        MainScreens.idle(1);
        assertEquals(13, orders.getAdapter().getItemCount());
        tap(schedule, "请审批第13号工单");
        assertEquals("ccbmobileecpapp_web", screens.next(5).getAction());
        assertTrue(GlobalDataHelper.getInstance().getJSONObject("webData").optString("url").contains("taskId=T113"));
        // each tab shows its own orders: the done one, then those in hand again (from the tab's cache)
        schedule.findViewById(R.id.tv_gone).performClick();
        waitForText(schedule, "年度培训计划");
        schedule.findViewById(R.id.tv_going).performClick();
        MainScreens.idle(1);
        List<String> inHand = MainScreens.texts(schedule);
        assertTrue(inHand.toString(), inHand.contains("请审批第1号工单") && !inHand.contains("年度培训计划"));
    }

    @Test
    public void aConvenientQueryShowsItsResults() throws Exception {
        main = screens.login("10000004"); // a leader: the convenient query is in the leaders' common menu
        tap(main.get(), "便捷查询");
        ConvenientQueryVC query = screens.open(ConvenientQueryVC.class);
        waitForText(query, "所在单位");
        tapRow(query.findViewById(R.id.list), "所在单位");
        MainScreens.idle(1);
        tap(query, "示例分行营业部");
        query.findViewById(R.id.condition_ok).performClick();
        ConvenientQueryResultVC result = screens.open(ConvenientQueryResultVC.class);
        waitForText(result, "2人");
        assertTrue(MainScreens.texts(result).containsAll(List.of("张三", "王五")));
    }

    @Test
    public void removingTheLastChosenUnitInTheConditionWindowKeepsTheOtherOne() throws Exception {
        main = screens.login("10000004");
        // three units to choose from, so that the chosen ones are not the first ones of the list
        JSONArray units = new JSONArray();
        for (String[] unit : new String[][] {{"110000000", "示例分行"}, {"110000001", "示例分行营业部"}, {"110000002", "示例分行城东支行"}}) {
            units.put(new JSONObject().put("cndVal", unit[0]).put("cndName", unit[1]));
        }
        screens.server.register("A0862A003", req -> BackendServer.ok(new JSONObject().put("qryCndList",
                new JSONArray().put(new JSONObject().put("cndNo", "orgCd").put("cndName", "所在单位").put("cndValList", units)))));
        tap(main.get(), "便捷查询");
        ConvenientQueryVC query = screens.open(ConvenientQueryVC.class);
        waitForText(query, "示例分行营业部");
        tap(query, "示例分行营业部");
        tap(query, "示例分行城东支行");
        query.findViewById(R.id.ib_show_condition_window).performClick();
        MainScreens.idle(1);
        PopupWindow window = shadowOf(query.getApplication()).getLatestPopupWindow();
        View chip = MainScreens.find(window.getContentView(), "示例分行城东支行");
        while (!chip.hasOnClickListeners()) chip = (View) chip.getParent();
        chip.performClick();
        window.getContentView().findViewById(R.id.container_top).performClick();
        MainScreens.idle(1);
        TextView count = query.findViewById(R.id.tv_condition_count);
        assertEquals("chosen conditions left", "1", count.isShown() ? count.getText().toString() : "none");
    }

    @Test
    public void anEmptySearchShowsTheEmptyState() throws Exception {
        ContactSearchResultActivity result = searchStaff("赵");
        MainScreens.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals("0", ((TextView) result.findViewById(R.id.search_num)).getText().toString());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.list).getVisibility());
    }
}
