package com.symetor.ecpmobile.of;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.testing.AppTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM login and sends against the XMPP server of tools/xmpp-server.sh (ejabberd, domain ygqd-im,
 * 127.0.0.1:5222, admin REST on 127.0.0.1:9090).
 */
@RunWith(AppTestRunner.class)
public class HOFApplicationTest {
    private final HOFApplication of = HOFApplication.getInstance();
    private final String run = Long.toString(System.currentTimeMillis(), 36);
    private XMPPTCPConnection peer1;
    private XMPPTCPConnection peer2;

    @After
    public void tearDown() {
        of.H_disconnect();
        if (peer1 != null) peer1.disconnect();
        if (peer2 != null) peer2.disconnect();
    }

    private void init() throws Exception {
        of.H_init(RuntimeEnvironment.getApplication(), "127.0.0.1", 5222, "ygqd-im", "http://127.0.0.1:9090");
    }

    @Test
    public void newUserIsRegisteredOnceThenLogsInAndReconnects() throws Exception {
        init();
        String user = "u" + run + "mobile";
        assertFalse(of.H_searchUser(user));
        assertTrue(of.H_createUser(user, "password"));
        assertTrue(of.H_searchUser(user));
        assertFalse(of.H_createUser(user, "password"));
        of.H_login(user, "password");
        assertEquals(user + "@ygqd-im", of.getConnection().getUser().asEntityBareJidString());
        of.H_disconnect();
        of.reconnect();
        assertTrue(of.getConnection().isAuthenticated());
    }

    @Test
    public void messagesReachOtherClients() throws Exception {
        init();
        String me = "e" + run + "mobile";
        of.H_createUser(me, "password");
        of.H_addGroup(me, "o" + run + "mobile");
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        peer1 = peer("c1" + run + "mobile", "o" + run + "mobile", got);
        peer2 = peer("c2" + run + "mobile", null, got);
        of.H_login(me, "password");

        // the group puts the colleague in the roster
        Roster roster = Roster.getInstanceFor(of.getConnection());
        roster.reloadAndWait();
        assertNotNull(roster.getEntry(peer1.getUser().asBareJid()));

        ChatManager.getInstanceFor(of.getConnection()).chatWith(peer1.getUser().asEntityBareJid()).send("hi");
        assertEquals("c1" + run + "mobile@ygqd-im <- hi", got.poll(10, TimeUnit.SECONDS));

        JSONArray to = new JSONArray().put(peer1.getUser().asEntityBareJidString()).put(peer2.getUser().asEntityBareJidString());
        assertTrue(of.H_sendMsg("{\"value\":\"all\"}", me + "@ygqd-im", to));
        String a = got.poll(10, TimeUnit.SECONDS), b = got.poll(10, TimeUnit.SECONDS);
        assertTrue(a + " " + b, (a + b).contains("c1" + run + "mobile@ygqd-im <- {\"value\":\"all\"}")
                && (a + b).contains("c2" + run + "mobile@ygqd-im <- {\"value\":\"all\"}"));
    }

    /** A second client: registered through the same admin calls, logged in with plain Smack. */
    private XMPPTCPConnection peer(final String user, String group, final BlockingQueue<String> got) throws Exception {
        assertTrue(of.H_createUser(user, "password"));
        if (group != null) of.H_addGroup(user, group);
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("ygqd-im").setHost("127.0.0.1").setPort(5222).build());
        c.connect().login(user, "password");
        ChatManager.getInstanceFor(c).addIncomingListener((from, message, chat) ->
                got.add(user + "@ygqd-im <- " + message.getBody()));
        return c;
    }
}
