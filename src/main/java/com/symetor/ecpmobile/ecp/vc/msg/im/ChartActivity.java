/*
 * Runs a one-to-one XMPP chat screen on Smack with the contact whose address arrives in the intent
 * as jid. init wires the views, then a background HTask opens a Chat, registers this activity for
 * incoming messages and presence, and loads stored history into msgData, the array backing
 * IMChartAdapter. Sent and received messages are stored through IMHelper, and updateMessageData
 * appends the newest stored row. Work on other threads reaches the UI as HandlerHelper messages:
 * handleMessage hides checkboxes and scrolls on 1059, shows a dialog on 1060 and sets the online
 * or offline title on 1064. onPause detaches the listeners, and onResume attaches them again only
 * after a pause.
 */
package com.symetor.ecpmobile.ecp.vc.msg.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.of.HOFApplication;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.util.NetUtil;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.util.Date;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.PresenceEventListener;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.FullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.impl.LocalAndDomainpartJid;
import org.jxmpp.util.XmppStringUtils;

import wy.com.ecpcontact.ui.plan.PlanListActivity;

@HALayout(layout = R.layout.im_message)
public class ChartActivity extends BaseActivity implements View.OnClickListener,
        IncomingChatMessageListener, PresenceEventListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private String name;// 聊天对象名称
    private String customerId;// 客户ID
    /**
     * Address of the other party. Incoming senders and presence addresses are compared with it as
     * strings, and together with getCurrentChatId it keys every stored message and contact.
     */
    private String jid;
    /**
     * Assigned inside init's background task. onPause and onResume use it inside try blocks, so if
     * the task has not assigned it yet, the failure is caught and printed.
     */
    private ChatManager chatManager;
    /**
     * Counts incoming JSON messages so the saved contact name is refreshed only while the count
     * stays at 2 or below. It is reset to 0 when that save reports false.
     */
    private int inMsgCount = 0;
    /**
     * Shared by reference with the adapter, so rows put here become list items. It is appended
     * only inside runOnUiThread.
     */
    private JSONArray msgData = new JSONArray();
    private IMChartAdapter adapter;
    /**
     * Stays null if init's setup fails before chatWith.
     */
    private Chat chat;
    private EditText sendTxt;
    private TextView title;
    private ListView listView;
    /**
     * Set by the rating menu item and cleared by the next successful send.
     */
    private boolean isApprais = false;
    private ImageView ivFunction;
    /**
     * False until the first onPause. This lets onResume skip re-registering on the resume that
     * follows init, which has already registered everything.
     */
    private boolean paused = false;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        name = getIntent().getStringExtra("name");
        customerId = getIntent().getStringExtra("customerId");
        jid = getIntent().getStringExtra("jid");
        HandlerHelper.getInstance().sendMessage(true, 0, 1039);
        // Lets handleMessage receive the 1059, 1060 and 1064 messages posted by this screen.
        HandlerHelper.getInstance().addHandleListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sendbutton).setOnClickListener(this);
        ivFunction = (ImageView) findViewById(R.id.iv_function);
        ivFunction.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(name);
        sendTxt = (EditText) findViewById(R.id.sendtext);
        // On finger-up in the input field, a 1059 is posted 350 ms later, which scrolls the list
        // to its last item. Returning false leaves the touch to the EditText, so focus and the
        // cursor still behave normally.
        sendTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    HandlerHelper.getInstance().sendMessage(true, 350, 1059);
                }
                return false;
            }
        });
        listView = (ListView) findViewById(R.id.list);

        adapter = new IMChartAdapter(ChartActivity.this, msgData, name);
        listView.setAdapter(adapter);

        new HTask(null) {
            @Override
            public Object doTask(Object params) {
                // Saves the contact under the name from the intent before any network setup, so
                // the entry exists even if the connection steps below fail.
                IMHelper.getInstance().saveContact(IMHelper.getInstance()
                        .getCurrentChatId(), jid, name);

                // Stays null if any step in the try block throws, and that skips the roster block
                // below.
                LocalAndDomainpartJid destinationJid = null;
                try {
                    chatManager = ChatManager.getInstanceFor(HOFApplication
                            .getInstance().getConnection());
                    IMHelper.getInstance().setCurrentChatOtherId(jid);
                    IMHelper.getInstance().updateMessageReadStatus(
                            IMHelper.getInstance().getCurrentChatId(), jid, true);
                    // Rebuilds a bare address from the local part and domain of jid and drops any
                    // resource, so "alice@host/phone" becomes "alice@host".
                    String userTo = XmppStringUtils.parseLocalpart(jid);
                    String host = XmppStringUtils.parseDomain(jid);
                    destinationJid = (LocalAndDomainpartJid) JidCreate.entityBareFrom(userTo + "@" + host);
                    chat = chatManager.chatWith(destinationJid);
                    // Registered from this background thread, so newIncomingMessage and the
                    // presence callbacks run off the main thread and must reach the UI through
                    // HandlerHelper or runOnUiThread.
                    chatManager.addIncomingListener(ChartActivity.this);
                    Roster roster = Roster.getInstanceFor(HOFApplication.getInstance().getConnection());

                    roster.addPresenceEventListener(ChartActivity.this);

                } catch (Exception e1) {
                    e1.printStackTrace();

                }

                if (destinationJid != null) {
                    Roster roster = Roster.getInstanceFor(HOFApplication.getInstance().getConnection());
                    try {
                        // Adds the contact to the roster under the "Friends" group. A failure is
                        // only printed, and the presence lookup still runs.
                        roster.createEntry(destinationJid, name, new String[]{"Friends"});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Presence presence = roster.getPresence(destinationJid);
                    // Sets the initial title state from the roster's current presence for the
                    // contact.
                    dealPresence(presence);

                }

                final JSONArray json = IMHelper
                        .getInstance()
                        .querMessage(
                                IMHelper.getInstance().getCurrentChatId(), jid);

                // A null or empty history leaves the list empty and sends no 1059.
                if (json != null && json.length() != 0) {

                    for (int i = 0; i < json.length(); i++) {
                        DefalutLogger.getInstance().OnInfo(
                                "msg--" + json.optJSONObject(i).toString());
                    }
                    // History is appended to the adapter's backing array on the main thread, ahead
                    // of the 1059 message that then tells the list and scrolls it to the end.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < json.length(); i++) {
                                msgData.put(json.optJSONObject(i));
                            }
                        }
                    });
                    HandlerHelper.getInstance().sendMessage(true, 0,
                            1059);
                }
                return null;
            }
        }.exe();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The permission check runs only when the user's position passes contactPositionCheck and
        // a customer id was supplied. Otherwise sending is never blocked here.
        if (MainUtils.contactPositionCheck(GData.getPositionId())
                && !TextUtils.isEmpty(customerId)) {
            MainUtils.showLoadingDialog(ChartActivity.this, "加载中...");
            new HTask() {
                @Override
                public Object doTask(Object o) {
                    // The result is true only for a successful response whose CST_EMP_REL_GRP
                    // holds an entry whose relation type code occurs in the string
                    // "0970009|0970012" and whose EmpID is the current user. A missing list or a
                    // failed response gives false.
                    JSONObject result = CCBNet.getA1161T115(false,
                            GData.getUserId(), customerId,
                            "0970012");
                    if (MainUtils.is12zero(result)) {
                        JSONArray item = result.optJSONArray("CST_EMP_REL_GRP");
                        if (item != null) {
                            for (int i = 0; i < item.length(); i++) {
                                JSONObject li = item.optJSONObject(i);
                                if ("0970009|0970012".indexOf(li
                                        .optString("Cst_And_Empe_ReTpCd")) >= 0 &&
                                        GData.getUserId().equals(li.optString("EmpID"))) {
                                    return true;
                                }
                            }
                            return false;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
                    .addTaskAfter(new HTask() {
                        @Override
                        public Object doTask(Object o) {
                            MainUtils.dismissLoadingDialog();
                            // When the user has no permission, a confirm dialog is shown whose
                            // button finishes the activity.
                            if (!((Boolean) o)) {
                                DialogUtil.getInstance(ChartActivity.this)
                                        .showConfirmDialog("提示", "您暂时不能发消息，请退出",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        finish();
                                                    }
                                                });
                            }
                            return null;
                        }
                    }.setMainThread(true)).exe();
        }
    }


    /**
     * Maps a presence to message 1064 with arg1 of 1 for available and 0 for null or unavailable.
     * handleMessage then shows the plain name or the name with the offline suffix.
     */
    private void dealPresence(Presence presence) {
        if (presence == null) {
            HandlerHelper.getInstance().sendMessage(true, 0, 1064, 0, 0);
        } else {
            if (presence.isAvailable()) {
                HandlerHelper.getInstance().sendMessage(true, 0, 1064, 1, 1);
            } else {
                HandlerHelper.getInstance().sendMessage(true, 0, 1064, 0, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!paused) {
            return;
        }
        paused = false;
        // Repeats init's registration: handler listener, current chat partner, incoming-message
        // listener and presence listener, all of which onPause removed.
        HandlerHelper.getInstance().sendMessage(true, 0, 1039);
        HandlerHelper.getInstance().addHandleListener(this);
        IMHelper.getInstance().setCurrentChatOtherId(jid);
        try {
            chatManager.addIncomingListener(this);
            Roster roster = Roster.getInstanceFor(HOFApplication.getInstance().getConnection());
            roster.addPresenceEventListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the listeners are removed, so the next onResume knows it has to add them
        // again.
        paused = true;

        try {
            chatManager.removeListener(this);
            Roster roster = Roster.getInstanceFor(HOFApplication.getInstance().getConnection());
            roster.removePresenceEventListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the partner id that init and onResume set to jid.
        IMHelper.getInstance().setCurrentChatOtherId("");
        // Handler messages stop reaching this screen once it is paused. Init adds the listener and
        // onResume adds it again after a pause.
        HandlerHelper.getInstance().removeHandleListener(this);
        HandlerHelper.getInstance().sendMessage(true, 0, 1040);
        HandlerHelper.getInstance().sendMessage(true, 0, 1057);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendbutton:
                sendMsg();
                break;
            case R.id.back:
                CommHelper.hideKeyBord(this, sendTxt);
                finish();
                break;
            case R.id.iv_function:
                // Opens the drop-down of shortcuts anchored to the function icon.
                showMune();
                break;
        }
    }

    private void showMune() {
        PullMenuWindow pullMenu = new PullMenuWindow(ChartActivity.this, new PullMenuWindow.OnMenuItemClickListener() {
            @Override
            public void onClick(int position) {
                // Position 0 opens the plan list, positions 1 to 3 open web pages through
                // MainUtils.startMenu, and position 4 sends a rating request.
                switch (position) {
                    case 0:
                        goUpdatePlan();
                        break;
                    case 1:
                        MainUtils.startMenu(ChartActivity.this, "/ecpweb/page/mobileNew/singlePage.html#!manageBooking", "订单服务");
                        break;
                    case 2:
                        MainUtils.startMenu(ChartActivity.this, "/ecpweb/page/mobilephone/singlePage.html#!finanPlanning", "理财规划");
                        break;
                    case 3:
                        MainUtils.startMenu(ChartActivity.this, "/ecpweb/page/mobilephone/singlePage.html#!selectCst", "投资组合");
                        break;
                    case 4:
                        // ask the other side to rate the service
                        isApprais = true;
                        // The rating request is sent as the JSON text {"isRank":true} with
                        // saveMessage false, so it is not added to the stored history. On success
                        // the send-status branch runs instead.
                        JSONObject evaluate = new JSONObject();
                        evaluate.put("isRank", true);
                        sendMsg(evaluate.toString(), false, UUID.randomUUID().toString());
                        break;
                }
            }
        });
        pullMenu.showAsDropDown(ivFunction);
    }

    /**
     * Passes the employee, organisation, customer, the adapter's plan value and the JSON service
     * URL to the plan list, then leaves checkbox mode.
     */
    private void goUpdatePlan() {
        Intent intent = new Intent(this, PlanListActivity.class);
        intent.putExtra("empid", GData.getUserId());
        intent.putExtra("orgCode", GData.getOrgCode());
        intent.putExtra("cstid", customerId);
        intent.putExtra("planCn", adapter.getPlanCn());
        intent.putExtra("url", CCBNet.getEcpJsonURL());
        startActivity(intent);
        adapter.setShowCheckBox(false);
    }

    /**
     * Sends content to jid. saveMessage is true for a new message, which is then stored and
     * appended. It is false for a resend or a rating request, which only update the status of the
     * row identified by muuid. Status 1 means sent and 2 means failed.
     */
    private void sendMsg(String content, final boolean saveMessage, final String muuid) {
        final JSONObject msgObj = new JSONObject();
        msgObj.put("msg", content);
        msgObj.put("rec", 1);
        // With no network the message is not sent: the title turns offline, a toast is shown, and
        // a new message is stored as failed with a timestamp and appended, so it can be resent
        // later by tapping it.
        if (!NetUtil.isNetWork(ChartActivity.this)) {
            dealPresence(null);
            Toast.makeText(ChartActivity.this, "没有网络连接，请打开网络连接",
                    Toast.LENGTH_SHORT).show();
            msgObj.put("sendType", "2");
            if (saveMessage) {
                IMHelper.getInstance().saveMessage(
                        IMHelper.getInstance().getCurrentChatId(), jid, content,
                        "", true, true, "", muuid,2,
                        TimeHelper.getStamp(1, new Date()));
                updateMessageData();
                HandlerHelper.getInstance().sendMessage(true, 0,
                        1059, "消息发送失败");
            }
            return;
        }

        new HTask(msgObj) {
            @Override
            public Object doTask(Object o) {
                JSONObject obj = (JSONObject) o;
                String msg = obj.optString("msg");
                try {
                    // The message is addressed to the bare jid as a chat message and carries a
                    // delivery receipt request, which is added before chat.send.
                    Message m = new Message(JidCreate.bareFrom(jid));
                    m.setType(Message.Type.chat);
                    m.setBody(msg);

                    DeliveryReceiptRequest.addTo(m);
                    chat.send(m);

                    DefalutLogger.getInstance().OnInfo("imsend:" + jid + ",msg=" + msg);
                    msgObj.put("sendType", "1");
                    // A new message is stored as sent and appended. A resend updates both the
                    // stored status and the row already in msgData through muuid, so no duplicate
                    // row appears.
                    if (saveMessage) {
                        IMHelper.getInstance().saveMessage(
                                IMHelper.getInstance().getCurrentChatId(), jid, msg,
                                "", true, true, "", muuid,1,
                                TimeHelper.getStamp(1, new Date()));
                        updateMessageData();
                    } else {
                        IMHelper.getInstance().updateMessageSendStatus(
                                IMHelper.getInstance().getCurrentChatId(), jid,
                                muuid, "1");
                        updateSendStatus(muuid, "1");
                    }
                    // isApprais is set to true by the rating menu item; only that request's
                    // successful send shows the success dialog.
                    if (isApprais) {
                        isApprais = false;
                        HandlerHelper.getInstance().sendMessage(true, 0, 1060, "发起评价成功");
                    }
                    HandlerHelper.getInstance().sendMessage(true, 0,
                            1059);

                } catch (SmackException.NotConnectedException e1) {
                    // On a lost connection a reconnect is started, but this message is not
                    // retried. It is stored and listed as failed (sendType 2) with a null
                    // timestamp, and the user can resend it by tapping it.
                    IMHelper.getInstance().reConnection();
                    msgObj.put("sendType", "2");
                    if (saveMessage) {
                        IMHelper.getInstance().saveMessage(
                                IMHelper.getInstance().getCurrentChatId(), jid, msg,
                                "", true, true, "", muuid,2, null);
                        updateMessageData();
                    }
                    HandlerHelper.getInstance().sendMessage(true, 0,
                            1059, "消息发送失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure is handled like a lost connection but without a reconnect,
                    // and it is stored with the current timestamp. A failed resend changes
                    // nothing, so its row stays at status 2.
                    msgObj.put("sendType", "2");
                    if (saveMessage) {
                        IMHelper.getInstance().saveMessage(
                                IMHelper.getInstance().getCurrentChatId(), jid, msg,
                                "", true, true, "", muuid, 2,
                                TimeHelper.getStamp(1, new Date()));
                        updateMessageData();
                    }
                    HandlerHelper.getInstance().sendMessage(true, 0,
                            1059, "消息发送失败");
                }
                return null;
            }
        }.exe();
    }

    /**
     * Scans msgData for the first row whose muuid matches and sets its sendType. If no row
     * matches, nothing changes.
     */
    private void updateSendStatus(String muuid, String sendType) {
        int length = msgData.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = msgData.optJSONObject(i);
            if (obj.optString("muuid").equals(muuid)) {
                obj.put("sendType", sendType);
                break;
            }
        }
    }

    /**
     * The field is cleared before the check, so blank input is discarded and nothing is sent. Each
     * new message gets a fresh random muuid.
     */
    private void sendMsg() {
        String content = sendTxt.getText().toString();
        sendTxt.setText("");
        if (CommHelper.checkNull(content)) {
            return;
        }
        sendMsg(content, true, UUID.randomUUID().toString());
    }

    @Override
    public void handleMessage(final android.os.Message msg, boolean handled) {

        // 1060 shows obj as a dialog text, 1059 leaves checkbox mode and selects the last row, and
        // 1064 switches the title on arg1.
        if (msg.what == 1060) {
            DialogUtil.getInstance(this).showConfirmDialog("提示", msg.obj.toString());
        } else if (msg.what == 1059) {
            adapter.setShowCheckBox(false);
            listView.setSelection(adapter.getCount() - 1);
        } else if (msg.what == 1064) {
            if (msg.arg1 == 1) {
                title.setText(name);
            } else {
                title.setText(name + "(离线)");
            }
        }
    }

    @Override
    public void newIncomingMessage(EntityBareJid from, Message message,
                                   Chat chat) {
        // Only messages whose sender bare address equals jid as a string are handled. Messages
        // from other contacts are left to any other listeners.
        if (from.toString().equals(jid)) {
            String body = message.getBody();
            String customerName = "";
            try {
                // The body is expected to be JSON that carries customerName and value. If parsing
                // fails, the exception is printed and the count below is left as it was.
                JSONObject json = new JSONObject(body);
                customerName = json.optString("customerName");
                // only the first incoming messages refresh the saved contact name
                inMsgCount++;
                // Count 1 and count 2 each save the contact with the received name. On the third
                // message the count is capped back to 2 and no save runs. If a save returns false,
                // the count drops to 0, so the next message tries the save again.
                if (inMsgCount > 2) {
                    inMsgCount = 2;
                } else {
                    if (!IMHelper.getInstance().saveContact(
                            IMHelper.getInstance().getCurrentChatId(), jid,
                            customerName)) {
                        inMsgCount = 0;
                    }
                }
                body = json.optString("value");
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject obj = new JSONObject();
            obj.put("msg", body);
            obj.put("rec", 2);
            // The list is refreshed from storage: updateMessageData appends the last stored row
            // for this chat, followed by a 1059 to scroll.
            updateMessageData();
            HandlerHelper.getInstance().sendMessage(true, 0,
                    1059);
        }
    }

    private void updateMessageData() {
        JSONArray json = IMHelper.getInstance().querMessage(
                IMHelper.getInstance().getCurrentChatId(), jid);
        // Appends only the last row returned by the query, so this must run right after a single
        // new message is saved. Each call adds exactly one entry, even if several rows were stored
        // since the last call. The append runs on the main thread, ahead of the caller's 1059.
        final JSONObject last = json.optJSONObject(json.length() - 1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgData.put(last);
            }
        });
    }

    /**
     * A tap on an incoming row (rec 2) opens the customer detail web page. Any other row is
     * offered a resend if its send failed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final JSONObject obj = (JSONObject) adapter.getItem(position);
        switch (obj.optInt("rec")) {
            case 2:
                JSONObject json1 = new JSONObject();
                json1.put("customerId", customerId);
                json1.put("customerName", name);
                // The customer info and the web page settings are passed through GlobalDataHelper
                // under fixed keys. The web activity is then started by its "ccbmobileecpapp_web"
                // key.
                GlobalDataHelper.getInstance().put(
                        "_shell_customer_info_", json1);
                JSONObject data = new JSONObject();
                data.put("url",
                        MenuActionStack
                                .getPageURL("/ecpweb/page/mobileNew/mobile3/index.html#/customerDetail"));
                data.put("show", true);
                data.put("showHeader", true);
                JSONObject conf = new JSONObject();
                conf.put("title", name);
                conf.put("leftText", "返回");
                data.put("headerConf", conf);
                GlobalDataHelper.getInstance().put("webData", data);
                IntentHelper.startIntent2Activity(this, "ccbmobileecpapp_web");
                break;
            default:
                // a failed outgoing message can be resent
                if (obj.optInt("sendType") == 2) {
                    DialogUtil.getInstance(this).showConfirmOrCancel(this, "提示", "重发该消息", "取消", "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button resends. Cancelling leaves the row marked
                            // failed.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                String muuid = obj.optString("muuid");
                                sendMsg(obj.optString("msg"), false, muuid);
                            }
                        }
                    });
                }

                break;
        }
    }


    @Override
    public void presenceAvailable(FullJid address, Presence presence) {
        // Presence callbacks come for every roster contact. Only those whose bare address equals
        // jid update the title.
        if (address.asBareJid().toString().equals(jid)) {
            dealPresence(presence);
        }
    }

    @Override
    public void presenceUnavailable(FullJid address, Presence presence) {
        if (address.asBareJid().toString().equals(jid)) {
            dealPresence(presence);
        }
    }

    @Override
    public void presenceError(Jid address, Presence errorPresence) {
        if (address.asBareJid().toString().equals(jid)) {
            // An error presence is passed to dealPresence like the others, and it shows offline
            // unless isAvailable reports true for it.
            dealPresence(errorPresence);
        }

    }

    @Override
    public void presenceSubscribed(BareJid address, Presence subscribedPresence) {
        if (address.asBareJid().toString().equals(jid)) {
            dealPresence(subscribedPresence);
        }

    }

    @Override
    public void presenceUnsubscribed(BareJid address, Presence unsubscribedPresence) {
        if (address.asBareJid().toString().equals(jid)) {
            dealPresence(unsubscribedPresence);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false leaves the long press unconsumed, so the ListView also delivers an item
        // click on release, and a long press on an incoming row opens the detail page as well.
        adapter.setShowCheckBox(true);
        return false;
    }

    @Override
    public void onBackPressed() {
        // While checkboxes are shown, Back only hides them. A second press leaves the screen.
        if (adapter.isShowCheckBox()) {
            adapter.setShowCheckBox(false);
        } else {
            super.onBackPressed();
        }
    }

}
