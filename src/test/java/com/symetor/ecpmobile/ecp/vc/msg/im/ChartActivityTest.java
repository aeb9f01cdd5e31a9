package com.symetor.ecpmobile.ecp.vc.msg.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.of.HOFApplication;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.BackendServer;
import com.symetor.testing.AppTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.ui.personalmsg.PersonalMsgActivity;
import wy.com.ecpcontact.ui.plan.PlanListActivity;

/**
 * The one-to-one chat against the XMPP server of tools/xmpp-server.sh and the back-end stand-in: the
 * app's user is logged in to the IM server as LoginVC leaves it, the customer (the stand-in's sample
 * customer 张伟 of 10000001) is a second Smack client, and ChartActivity is opened as the contacts
 * module opens it.
 */
@RunWith(AppTestRunner.class)
public class ChartActivityTest {
    private final String run = Long.toString(System.currentTimeMillis(), 36);
    private final String me = "u" + run + "mobile";
    private final String cst = "20000001";
    private final String cstJid = cst + "customer@ygqd-im";
    private final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    private BackendServer server;
    private Application app;
    private XMPPTCPConnection customer;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer().start();
        GData.setAPP_BASE_URL(server.baseUrl());
        GData.js_localSet("_portal_url_", server.baseUrl());
        GData.setLoginfo(new JSONObject()
                .put("userInfo", new JSONObject().put("userId", "10000001").put("userCode", "10000001").put("userName", "张三"))
                .put("orgInfo", new JSONObject().put("orgCode", "110000000"))
                .put("currentPosition", new JSONObject().put("positionId", "G00000000004")));
        // as LoginVC.openFireLogin leaves it
        HOFApplication of = HOFApplication.getInstance();
        of.H_init(app, "127.0.0.1", 5222, "ygqd-im", "http://127.0.0.1:9090");
        assertTrue(of.H_createUser(me, "password"));
        of.H_login(me, "password");
        IMHelper.getInstance().init(me);
        of.H_createUser(cst + "customer", "password"); // false when the account stands from an earlier run
        customer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("ygqd-im").setHost("127.0.0.1").setPort(5222).build());
        customer.connect().login(cst + "customer", "password");
        ChatManager.getInstanceFor(customer).addIncomingListener((from, message, chat) -> got.add(message.getBody()));
    }

    @After
    public void stop() {
        HOFApplication.getInstance().H_disconnect();
        customer.disconnect();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the chat with the customer as the contacts module does, once it is set up. */
    private ChartActivity open(String customerId) throws InterruptedException {
        return open(new Intent("ccbmobileecpapp_message_chart")
                .putExtra("name", "张伟").putExtra("jid", cstJid).putExtra("customerId", customerId));
    }

    /** The chat that the contacts module's customer detail starts, once it is set up. */
    private ChartActivity openFromDetail(String customerId) throws InterruptedException {
        PreferenceHelper.write(app, "ecpcst", "url", server.baseUrl() + "/ecpweb/ecpJson.action");
        PersonalMsgActivity detail = Robolectric.buildActivity(PersonalMsgActivity.class, new Intent(app, PersonalMsgActivity.class)
                .putExtra("cstId", customerId).putExtra("cstNm", "张伟")).setup().get();
        TextView birthday = detail.findViewById(wy.com.ecpcontact.R.id.tv_birthday);
        waitFor(() -> birthday.length() > 0);
        detail.findViewById(wy.com.ecpcontact.R.id.li_fasong).performClick();
        return open(shadowOf(detail).getNextStartedActivity());
    }

    private ChartActivity open(Intent intent) throws InterruptedException {
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        int shown = ShadowDialog.getShownDialogs().size();
        ChartActivity chat = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        // the relation check (behind the loading dialog, the first one it shows) is done, and the
        // customer's client does not share its presence
        waitFor(() -> !ShadowDialog.getShownDialogs().get(shown).isShowing()
                && "张伟(离线)".contentEquals(((TextView) chat.findViewById(R.id.title)).getText()));
        return chat;
    }

    private static void type(ChartActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.sendtext)).setText(text);
        chat.findViewById(R.id.sendbutton).performClick();
    }

    private static View row(ChartActivity chat, int i) {
        ListView list = chat.findViewById(R.id.list);
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private JSONArray stored() {
        return IMHelper.getInstance().querMessage(me, cstJid);
    }

    @Test
    public void chatFromTheCustomersDetailReachesTheCustomerAndTheReplyShowsAndIsStoredAsOneSession() throws Exception {
        ChartActivity chat = openFromDetail(cst);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(chat, "您好，理财产品到期了");
        assertEquals("您好，理财产品到期了", got.poll(10, TimeUnit.SECONDS));
        ListView list = chat.findViewById(R.id.list);
        Handler main = HandlerHelper.getInstance().getMainThreadHandler();
        waitFor(() -> list.getCount() == 1 && !main.hasMessages(1059)); // the list was told

        ChatManager.getInstanceFor(customer).chatWith(JidCreate.entityBareFrom(me + "@ygqd-im"))
                .send(new JSONObject().put("value", "好的，明天去网点").put("customerName", "张伟").toString());
        // Smack's thread has queued the reply's 1059: a layout before it finds the list's data unchanged
        for (long end = System.currentTimeMillis() + 20000; !main.hasMessages(1059); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("您好，理财产品到期了", text(row(chat, 0), R.id.message_msg1));
        assertEquals("好的，明天去网点", text(row(chat, 1), R.id.message_msg0));

        JSONArray rows = stored();
        assertEquals(2, rows.length());
        assertEquals("您好，理财产品到期了", rows.getJSONObject(0).getString("msg"));
        assertEquals("1", rows.getJSONObject(0).getString("sendType"));
        assertEquals("好的，明天去网点", rows.getJSONObject(1).getString("msg"));
        assertEquals("1", rows.getJSONObject(1).getString("isRead"));
        assertEquals(1, IMHelper.getInstance().querySession(me, null, null).length()); // the Message tab's rows
    }

    @Test
    public void failedSendIsMarkedAndResentByTapping() throws Exception {
        ChartActivity chat = open(cst);
        HOFApplication.getInstance().getConnection().disconnect();
        type(chat, "在吗");
        ListView list = chat.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.message_nosend).getVisibility());
        assertEquals("2", stored().getJSONObject(0).getString("sendType"));

        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ccb_dialog_ok).performClick();
        assertEquals("在吗", got.poll(10, TimeUnit.SECONDS));
        waitFor(() -> row(chat, 0).findViewById(R.id.message_nosend).getVisibility() == View.INVISIBLE);
        assertEquals("1", stored().getJSONObject(0).getString("sendType"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void customerOfAnotherEmployeeCannotBeWritten() throws Exception {
        ChartActivity chat = open("20000002");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("您暂时不能发消息，请退出", ((TextView) refused.findViewById(R.id.tv_message)).getText().toString());
        refused.findViewById(R.id.btn_confirm).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void menuUploadsTickedMessagesToThePlanListAndOpensThePages() throws Exception {
        ChartActivity chat = open(cst);
        type(chat, "下周三来网点");
        ListView list = chat.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // a long press shows the check boxes
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((CheckBox) row(chat, 0).findViewById(R.id.cb)).setChecked(true);

        chat.findViewById(R.id.iv_function).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_upload_plan_list).performClick();
        Intent plan = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlanListActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("张三：下周三来网点\n", plan.getStringExtra("planCn"));
        assertEquals(cst, plan.getStringExtra("cstid"));
        assertEquals("10000001", plan.getStringExtra("empid"));

        chat.findViewById(R.id.iv_function).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_financial_planning).performClick();
        assertEquals("ccbmobileecpapp_web", shadowOf(chat).getNextStartedActivity().getAction());
        assertTrue(GlobalDataHelper.getInstance().getJSONObject("webData").getString("url").endsWith("#!finanPlanning"));

        // the rating request reaches the customer and is confirmed once, not after every later message
        chat.findViewById(R.id.iv_function).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_appraise).performClick();
        assertEquals("下周三来网点", got.poll(10, TimeUnit.SECONDS));
        assertEquals("{\"isRank\":true}", got.poll(10, TimeUnit.SECONDS));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog rated = ShadowDialog.getLatestDialog();
        assertEquals("发起评价成功", ((TextView) rated.findViewById(R.id.tv_message)).getText().toString());
        rated.findViewById(R.id.btn_confirm).performClick();
        type(chat, "明天见");
        assertEquals("明天见", got.poll(10, TimeUnit.SECONDS));
        waitFor(() -> list.getAdapter().getCount() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rated, ShadowDialog.getLatestDialog());
    }
}
