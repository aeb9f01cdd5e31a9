package wy.com.ecpcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.ecpmobile.of.HOFApplication;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.BackendServer;
import com.symetor.stub.backend.ContactServices;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import wy.com.ecpcontact.bean.MassMsg;
import wy.com.ecpcontact.bean.ZicanMsg;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.ui.addtag.AddTagMarkActivity;
import wy.com.ecpcontact.ui.chosecst.ChoseCstActivity;
import wy.com.ecpcontact.ui.cstlist.CstListActivity;
import wy.com.ecpcontact.ui.mass.deletemasscst.DeleteMassCstActivity;
import wy.com.ecpcontact.ui.mass.masscstlist.MassCstListActivity;
import wy.com.ecpcontact.ui.massdetail.MassDetailActivity;
import wy.com.ecpcontact.ui.mymass.MyMassActivity;
import wy.com.ecpcontact.ui.personalmsg.PersonalMsgActivity;
import wy.com.ecpcontact.ui.plan.NewPlanActivity;
import wy.com.ecpcontact.ui.plan.PlanListActivity;
import wy.com.ecpcontact.views.IndexView;

/**
 * The contacts module's jobs against the back-end stand-in (group send also against the XMPP server
 * of tools/xmpp-server.sh). The module's models answer from raw Threads, so each step waits for its
 * condition while idling the main looper. CstListActivity and PlanListActivity are started with the
 * extras StaffFragment and ChartActivity put (HrScreensTest and ChartActivityTest open them from there).
 */
@RunWith(AppTestRunner.class)
public class ContactModuleTest {
    private BackendServer server;
    private ContactServices backend;
    private Application app;
    private String url;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        backend = new ContactServices();
        backend.register(server);
        url = server.baseUrl() + "/ecpweb/ecpJson.action";
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        DBAdapter.getInstance(app).close();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return launch(cls, intent).get();
    }

    /** The next screen the given one started, shown. */
    private <T extends Activity> ActivityController<T> launchNext(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return launch(cls, started);
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        return launchNext(from, cls).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int requests(String svc) {
        int n = 0;
        for (BackendServer.Request r : server.requests) {
            n += svc.equals(r.jsonData.optString("SVC_ID")) ? 1 : 0;
        }
        return n;
    }

    /** Taps row `position` of a RecyclerView (the header is row 0) once it is laid out. */
    private static void tapRow(RecyclerView rv, int position) throws InterruptedException {
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static View rowView(RecyclerView rv, int position) throws InterruptedException {
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(RecyclerView rv, int position) throws InterruptedException {
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** Types into the latest dialog's input and confirms it. */
    private static Dialog confirmDialog(String input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (input != null) {
            ((TextView) dialog.findViewById(R.id.et_dialog)).setText(input);
        }
        dialog.findViewById(R.id.rl_right).performClick();
        return dialog;
    }

    /** CstListActivity as StaffFragment starts it, its list loaded (the header plus the employee's customers). */
    private CstListActivity startCstList(String empid, int customers) throws InterruptedException {
        Intent intent = new Intent(app, CstListActivity.class).putExtra("empid", empid).putExtra("orgCode", "ORG1")
                .putExtra("primPid", "G00000000004").putExtra("url", url);
        CstListActivity list = start(CstListActivity.class, intent);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == customers + 1);
        return list;
    }

    /** Customer list → row → customer detail, its asset chain done. */
    private ActivityController<PersonalMsgActivity> openDetail(int row) throws InterruptedException {
        CstListActivity list = startCstList("10000001", 3);
        tapRow(list.findViewById(R.id.recyclerview), row);
        ActivityController<PersonalMsgActivity> detail = launchNext(list, PersonalMsgActivity.class);
        ListView assets = detail.get().findViewById(R.id.listview);
        waitFor(() -> assets.getAdapter() != null && requests("A1161T10I") == 1);
        return detail;
    }

    /** Customer list → 分组 → my groups, loaded. */
    private ActivityController<MyMassActivity> openGroups(String empid, int customers, int groups) throws InterruptedException {
        CstListActivity list = startCstList(empid, customers);
        list.findViewById(R.id.rl_fenzu).performClick();
        ActivityController<MyMassActivity> mass = launchNext(list, MyMassActivity.class);
        ListView lv = mass.get().findViewById(R.id.mass_listview);
        waitFor(() -> requests("A1161T119") > 0 && lv.getAdapter().getCount() == groups);
        return mass;
    }

    /** A group of the employee in the stand-in, with these members. */
    private String addGroup(String empid, String name, String... members) {
        JSONArray ids = new JSONArray();
        for (String m : members) {
            ids.put(m);
        }
        backend.groups.put("G1", new JSONObject().put("Cst_MGrp_ID", "G1").put("Cst_MGrp_Nm", name)
                .put("CREATE_TM", "2024-05-01 10:00:00").put("CCB_EmpID", empid).put("members", ids).put("messages", new JSONArray()));
        return "G1";
    }

    /** Customer list → 分组 → the group's detail, its members loaded. */
    private ActivityController<MassDetailActivity> openGroup(String empid, int customers) throws InterruptedException {
        MyMassActivity mass = openGroups(empid, customers, 1).get();
        ListView lv = mass.findViewById(R.id.mass_listview);
        shadowOf(lv).performItemClick(0);
        ActivityController<MassDetailActivity> detail = launchNext(mass, MassDetailActivity.class);
        waitFor(() -> requests("A1161T11B") == 1 && !text(detail.get(), R.id.tv_massnum).isEmpty());
        return detail;
    }

    /** PlanListActivity as ChartActivity starts it. */
    private PlanListActivity startPlanList() {
        Intent intent = new Intent(app, PlanListActivity.class).putExtra("empid", "E001").putExtra("orgCode", "ORG1")
                .putExtra("cstid", "20000001").putExtra("planCn", "客户询问理财产品").putExtra("url", url);
        return start(PlanListActivity.class, intent);
    }

    @Test
    public void eachEmployeesCustomerListLoadsEveryPageSortsByPinyinAndJumpsAndSearches() throws Exception {
        for (int i = 0; i < 600; i++) {
            backend.addCustomer("10000001", "0970012", String.format("K%03d", i), "客户" + i, "100", "0", "");
        }
        backend.addCustomer("10000004", "0970012", "20000005", "赵敏", "100", "1", "");
        backend.addCustomer("10000004", "0970013", "20000006", "钱进", "100", "1", "");
        CstListActivity list = startCstList("10000001", 603);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        assertEquals(2, requests("A1161T111"));
        assertEquals("通讯录", backend.pageLog.get(0).get("Dsc_1"));
        assertEquals("安琪", rowName(rv, 1));

        // the letter bar: W brings 王芳 (after 安琪, 600 K…) into view
        View index = list.findViewById(R.id.indexview);
        float y = index.getHeight() * (IndexView.WORDS.length - 5 + 0.5f) / IndexView.WORDS.length;
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("王芳", rowName(rv, 602));

        rv.scrollToPosition(0);
        TextView search = rowView(rv, 0).findViewById(R.id.et_search);
        search.setText("wang");
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("王芳", rowName(rv, 1));
        assertEquals("赵敏", rowName(startCstList("10000004", 1).findViewById(R.id.recyclerview), 1));
    }

    @Test
    public void customerDetailShowsInfoRiskIndustryAndAssetChartAndStartsChatAndWeb() throws Exception {
        PersonalMsgActivity detail = openDetail(3).get();
        ListView assets = detail.findViewById(R.id.listview);
        waitFor(() -> assets.getAdapter().getCount() == 3 && text(detail, R.id.tv_fengxian).equals("稳健型")
                && text(detail, R.id.tv_hangye).equals("金融业"));
        assertEquals("张伟", text(detail, R.id.tv_name));
        assertEquals("1980-05-12", text(detail, R.id.tv_birthday));
        assertEquals("活期存款: 25.00%", ((ZicanMsg) assets.getAdapter().getItem(0)).showmsg);
        assertEquals("定期存款: 50.00%", ((ZicanMsg) assets.getAdapter().getItem(1)).showmsg);
        assertEquals("基金: 25.00%", ((ZicanMsg) assets.getAdapter().getItem(2)).showmsg);
        assertEquals("***", text(detail, R.id.tv_aum));
        detail.findViewById(R.id.img_showaum).performClick();
        assertEquals("1,234,567.80", text(detail, R.id.tv_aum));

        detail.findViewById(R.id.li_fasong).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("ccbmobileecpapp_message_chart", chat.getAction());
        assertEquals("张伟", chat.getStringExtra("name"));
        assertEquals("20000001customer@ygqd-im", chat.getStringExtra("jid"));
        assertEquals("20000001", chat.getStringExtra("customerId"));
        detail.findViewById(R.id.rl_right).performClick();
        assertEquals("ccbmobileecpapp_web", shadowOf(detail).getNextStartedActivity().getAction());
        assertTrue(GlobalDataHelper.getInstance().getJSONObject("webData").getString("url")
                .endsWith("/www/mobileNew/singlePage.html?cstId=20000001#!clieInfo_busyOprtnt"));

        // a call whose permission request is interrupted (empty arrays) dials nothing
        detail.findViewById(R.id.li_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_right).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());
        detail.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void editedRemarkIsSavedAndShownOnTheDetail() throws Exception {
        backend.customers.get("20000001").put("Idv_Othr_StnDsc", "老客户");
        ActivityController<PersonalMsgActivity> detail = openDetail(3);
        waitFor(() -> text(detail.get(), R.id.tv_remark).equals("老客户"));
        detail.get().findViewById(R.id.rl_remark).performClick();
        AddTagMarkActivity mark = next(detail.get(), AddTagMarkActivity.class);
        assertEquals("3/600字", text(mark, R.id.tv_num));

        ((TextView) mark.findViewById(R.id.et_name)).setText("重要客户，季度回访");
        mark.findViewById(R.id.rl_right).performClick();
        waitFor(mark::isFinishing);
        detail.pause().resume();
        waitFor(() -> text(detail.get(), R.id.tv_remark).equals("重要客户，季度回访"));
        assertEquals("重要客户，季度回访", backend.customers.get("20000001").get("Idv_Othr_StnDsc"));
    }

    @Test
    public void emptyRemarkIsSentAsOneSpace() throws Exception {
        PreferenceHelper.write(app, "ecpcst", "url", url);
        AddTagMarkActivity mark = start(AddTagMarkActivity.class,
                new Intent(app, AddTagMarkActivity.class).putExtra("cstId", "20000001").putExtra("mark", ""));
        mark.findViewById(R.id.rl_right).performClick();
        waitFor(mark::isFinishing);
        assertEquals(" ", backend.customers.get("20000001").get("Idv_Othr_StnDsc"));
    }

    @Test
    public void groupIsCreatedWithThePickedCustomers() throws Exception {
        ActivityController<MyMassActivity> groups = openGroups("10000001", 3, 0);
        groups.get().findViewById(R.id.rl_right).performClick();
        ChoseCstActivity chose = next(groups.get(), ChoseCstActivity.class);
        RecyclerView rv = chose.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        tapRow(rv, 1);
        tapRow(rv, 3);
        assertEquals("完成(2)", text(chose, R.id.tv_right));

        chose.findViewById(R.id.rl_right).performClick();
        confirmDialog("高净值客户");
        waitFor(chose::isFinishing);
        groups.pause().resume();
        ListView lv = groups.get().findViewById(R.id.mass_listview);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        MassMsg group = (MassMsg) lv.getAdapter().getItem(0);
        assertEquals("高净值客户", group.Cst_MGrp_Nm);
        assertEquals("[\"20000004\",\"20000001\"]", backend.groups.get(group.Cst_MGrp_ID).getJSONArray("members").toString());
    }

    @Test
    public void emptyGroupNameIsRefused() throws Exception {
        ActivityController<MyMassActivity> groups = openGroups("10000001", 3, 0);
        groups.get().findViewById(R.id.rl_right).performClick();
        ChoseCstActivity chose = next(groups.get(), ChoseCstActivity.class);
        RecyclerView rv = chose.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        tapRow(rv, 1);
        chose.findViewById(R.id.rl_right).performClick();
        Dialog dialog = confirmDialog(" ");
        assertTrue(dialog.isShowing());
        assertEquals("群发组名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("A1161T11A"));
    }

    @Test
    public void groupIsRenamedThenDeleted() throws Exception {
        addGroup("10000001", "老客户", "20000001");
        MassDetailActivity detail = openGroup("10000001", 3).get();
        assertEquals("1人", text(detail, R.id.tv_massnum));

        detail.findViewById(R.id.rl_massname).performClick();
        confirmDialog("VIP客户");
        waitFor(() -> text(detail, R.id.tv_massname).equals("VIP客户"));
        assertEquals("VIP客户", backend.groups.get("G1").get("Cst_MGrp_Nm"));

        detail.findViewById(R.id.li_delete).performClick();
        confirmDialog(null);
        waitFor(detail::isFinishing);
        assertTrue(backend.groups.isEmpty());
    }

    @Test
    public void membersAreAddedAndRemoved() throws Exception {
        addGroup("10000001", "老客户", "20000001");
        MassDetailActivity detail = openGroup("10000001", 3).get();
        detail.findViewById(R.id.rl_masspeople).performClick();
        ActivityController<MassCstListActivity> members = launchNext(detail, MassCstListActivity.class);
        RecyclerView rv = members.get().findViewById(R.id.recyclerview);
        assertEquals("张伟", rowName(rv, 1));

        members.get().findViewById(R.id.li_add).performClick();
        ChoseCstActivity chose = next(members.get(), ChoseCstActivity.class);
        RecyclerView all = chose.findViewById(R.id.recyclerview);
        waitFor(() -> all.getAdapter().getItemCount() == 4);
        tapRow(all, 2);
        chose.findViewById(R.id.rl_right).performClick();
        waitFor(chose::isFinishing);
        members.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);

        members.get().findViewById(R.id.li_delete).performClick();
        DeleteMassCstActivity delete = next(members.get(), DeleteMassCstActivity.class);
        tapRow(delete.findViewById(R.id.recyclerview), 2);
        assertEquals("移除(1)", text(delete, R.id.tv_right));
        delete.findViewById(R.id.rl_right).performClick();
        waitFor(delete::isFinishing);
        members.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("王芳", rowName(rv, 1));
        assertEquals("[\"20000003\"]", backend.groups.get("G1").getJSONArray("members").toString());
    }

    @Test
    public void groupSendReachesTheSignedMembersThroughHOFApplication() throws Exception {
        String run = Long.toString(System.currentTimeMillis(), 36);
        String empid = "e" + run;
        String cst = "k" + run;
        HOFApplication of = HOFApplication.getInstance();
        of.H_init(app, "127.0.0.1", 5222, "ygqd-im", "http://127.0.0.1:9090");
        of.H_createUser(empid + "mobile", "password");
        of.H_login(empid + "mobile", "password");
        of.H_createUser(cst + "customer", "password");
        XMPPTCPConnection customer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("ygqd-im").setHost("127.0.0.1").setPort(5222).build());
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        try {
            customer.connect().login(cst + "customer", "password");
            ChatManager.getInstanceFor(customer).addIncomingListener((from, message, chat) -> got.add(from + " " + message.getBody()));
            backend.addCustomer(empid, "0970012", cst, "赵敏", "100", "1", "");
            addGroup(empid, "讲座邀请", cst, "20000002");
            MassDetailActivity detail = openGroup(empid, 1).get();
            assertEquals("1", text(detail, R.id.tv_massnotnum));

            detail.findViewById(R.id.li_fasong).performClick();
            confirmDialog("周末理财讲座");
            assertEquals(empid + "mobile@ygqd-im 周末理财讲座", got.poll(10, TimeUnit.SECONDS));
            waitFor(() -> backend.groups.get("G1").getJSONArray("messages").length() == 1);
            assertEquals("群发消息成功，客户回复后可在会话中进行查看", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        } finally {
            of.H_disconnect();
            customer.disconnect();
        }
    }

    @Test
    public void planListUploadsTheChosenPlanWithTheChatLines() throws Exception {
        PlanListActivity list = startPlanList();
        ListView listView = list.findViewById(R.id.listview);
        waitFor(() -> listView.getAdapter().getCount() == 1);

        shadowOf(listView).performItemClick(0);
        list.findViewById(R.id.rl_confirm).performClick();
        waitFor(list::isFinishing);

        assertEquals("上传联系计划成功", ShadowToast.getTextOfLatestToast());
        JSONObject plan = backend.customers.get("20000001").getJSONArray("plans").getJSONObject(0);
        assertEquals("02", plan.get("CtcPl_St_TpCd"));
        assertEquals("客户询问理财产品", plan.get("CtcPl_Cntnt"));
    }

    @Test
    public void newPlanIsCreatedAndClosesThePlanList() throws Exception {
        PlanListActivity list = startPlanList();
        list.findViewById(R.id.rl_right).performClick();
        NewPlanActivity newPlan = next(list, NewPlanActivity.class);

        newPlan.findViewById(R.id.rl_plantype).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_right).performClick();
        assertEquals("主题活动", ((TextView) newPlan.findViewById(R.id.tv_plantype)).getText().toString());
        ((TextView) newPlan.findViewById(R.id.et_planname)).setText("新品推荐");
        newPlan.findViewById(R.id.rl_right).performClick();
        waitFor(newPlan::isFinishing);

        assertTrue(list.isFinishing());
        JSONObject plan = backend.customers.get("20000001").getJSONArray("plans").getJSONObject(1);
        assertEquals("新品推荐", plan.get("CtcPl_Nm"));
        assertEquals("06", plan.get("CtcPl_TpCd"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), plan.get("Pln_StDt"));
    }
}
