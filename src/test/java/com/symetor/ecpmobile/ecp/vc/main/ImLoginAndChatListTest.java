package com.symetor.ecpmobile.ecp.vc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.ecpmobile.ecp.vc.msg.im.ChartActivity;
import com.symetor.ecpmobile.of.HOFApplication;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.stub.backend.LoginServices;
import com.symetor.testing.AppTestRunner;

import java.util.List;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;

/**
 * The IM side of the login (LoginVC.openFireLogin) and the chat list of the main screen's message
 * tab, against the XMPP server of tools/xmpp-server.sh: the user, new to the IM server, logs in on
 * the login screen as a user of an organisation of its own.
 */
@RunWith(AppTestRunner.class)
public class ImLoginAndChatListTest {
    private final String run = Long.toString(System.currentTimeMillis() % 100000000L);
    private final String account = "3" + run;
    private final String orgCode = "9" + run;
    private MainScreens screens;
    private XMPPTCPConnection other;

    @Before
    public void start() throws Exception {
        screens = new MainScreens();
        LoginServices users = new LoginServices();
        users.addUser(account, "passw0rd", "王五", orgCode, "13800000003", "G00000000004", "示例分行营业部", "行长");
        users.register(screens.server);
        System.setProperty("anyoffice.gateway.accounts", account + ":passw0rd");
        HOFApplication.getInstance().H_init(screens.app, "127.0.0.1", 5222, "ygqd-im", "http://127.0.0.1:9090");
    }

    @After
    public void stop() {
        if (other != null) other.disconnect();
        HOFApplication.getInstance().H_disconnect();
        screens.stop();
    }

    /** A second client, registered through the same admin calls. */
    private XMPPTCPConnection client(String user, String group) throws Exception {
        assertTrue(HOFApplication.getInstance().H_createUser(user, "password"));
        if (group != null) HOFApplication.getInstance().H_addGroup(user, group);
        other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("ygqd-im").setHost("127.0.0.1").setPort(5222).build());
        other.connect().login(user, "password");
        return other;
    }

    /** Logs the user in on the login screen and returns the main screen it moves on to. */
    private MainVC login() throws Exception {
        LoginVC vc = Robolectric.buildActivity(LoginVC.class).setup().get();
        ((EditText) vc.findViewById(R.id.edt_account)).setText(account);
        vc.findViewById(R.id.edt_pwd).requestFocus();
        PopupWindow keyboard = shadowOf(screens.app).getLatestPopupWindow();
        for (char c : "passw0rd".toCharArray()) MainScreens.find(keyboard.getContentView(), String.valueOf(c)).performClick();
        vc.findViewById(R.id.btn_login).performClick();
        return screens.open(MainVC.class);
    }

    @Test
    public void loginRegistersTheUserInItsOrganisationsGroupAndLogsIn() throws Exception {
        // a colleague of the same organisation is already on the IM server
        client("4" + run + "mobile", orgCode + "mobile");
        login();
        HOFApplication of = HOFApplication.getInstance();
        assertTrue(of.H_searchUser(account + "mobile"));
        assertFalse(of.H_createUser(account + "mobile", "password")); // an account is registered once
        assertEquals(account + "mobile@ygqd-im", of.getConnection().getUser().asEntityBareJidString());
        assertEquals(account + "mobile", IMHelper.getInstance().getCurrentChatId());
        Roster roster = Roster.getInstanceFor(of.getConnection());
        roster.reloadAndWait();
        assertNotNull(roster.getEntry(other.getUser().asBareJid()));
    }

    @Test
    public void messageFromACustomerShowsInTheChatListAndOpensTheChat() throws Exception {
        MainVC main = login();
        client("c" + run + "customer", null);
        ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom(account + "mobile@ygqd-im"))
                .send(new JSONObject().put("value", "我想咨询一下").put("customerName", "张伟").toString());
        main.findViewById(R.id.item_goutong).performClick();
        MainScreens.waitFor(() -> MainScreens.texts(main).contains("我想咨询一下"), 10);
        List<String> list = MainScreens.texts(main);
        assertEquals(list.toString(), "1", list.get(list.indexOf("张伟") + 3));

        // a tap on the row
        ((View) MainScreens.find(main.getWindow().getDecorView(), "张伟").getParent()).performClick();
        Intent chat = screens.next(5);
        assertEquals(ChartActivity.class.getName(), screens.resolve(chat));
        assertEquals("c" + run + "customer@ygqd-im", chat.getStringExtra("jid"));
        assertEquals("张伟", chat.getStringExtra("name"));
    }
}
