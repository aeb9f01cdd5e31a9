package com.symetor.ecpmobile.of;

import android.content.Context;
import android.util.Log;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

/**
 * The app's side of the IM server: one XMPP connection (Smack) for the logged-in user, and the
 * server's admin REST interface (restUrl + "/api/&lt;command&gt;", JSON in and out) to look up and
 * register accounts and put them in their organisation's shared roster group.
 */
public class HOFApplication {
    private static final String TAG = "HOFApplication";
    private static HOFApplication instance = new HOFApplication();

    private XMPPTCPConnection connection;
    private String domain;
    private String restUrl;

    private HOFApplication() {
    }

    public static HOFApplication getInstance() {
        return instance;
    }

    /**
     * Sets the server up for the next calls; a connection from an earlier login is closed.
     */
    public void H_init(Context context, String host, int port, String domain, String restUrl) throws IOException {
        H_disconnect();
        this.domain = domain;
        this.restUrl = restUrl;
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(domain)
                .setHost(host)
                .setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .build();
        connection = new XMPPTCPConnection(config);
    }

    /**
     * @return true when the account exists on the server
     */
    public boolean H_searchUser(String user) throws IOException {
        return "0".equals(admin("check_account", new JSONObject().put("user", user).put("host", domain)));
    }

    public boolean H_createUser(String user, String password) {
        try {
            admin("register", new JSONObject().put("user", user).put("host", domain).put("password", password));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "H_createUser " + user, e);
            return false;
        }
    }

    /**
     * Puts the account in the group; the group is shown in the rosters of its members.
     */
    public void H_addGroup(String user, String group) throws IOException {
        admin("srg_create", new JSONObject().put("group", group).put("host", domain)
                .put("label", group).put("description", "").put("display", group));
        admin("srg_user_add", new JSONObject().put("user", user).put("host", domain)
                .put("group", group).put("grouphost", domain));
    }

    public void H_login(String user, String password) throws Exception {
        if (!connection.isConnected()) {
            connection.connect();
        }
        connection.login(user, password);
    }

    public void H_disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Connects again after the connection was lost and logs in with the last login's account.
     */
    public void reconnect() {
        try {
            if (!connection.isConnected()) {
                connection.connect();
            }
            if (!connection.isAuthenticated()) {
                connection.login();
            }
        } catch (Exception e) {
            Log.e(TAG, "reconnect", e);
        }
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    /**
     * Sends body as a chat message from fromJid to every JID of toJids over the connection.
     * @return false when a message could not be sent
     */
    public Boolean H_sendMsg(String body, String fromJid, JSONArray toJids) {
        try {
            for (int i = 0; i < toJids.length(); i++) {
                Message message = new Message(JidCreate.entityBareFrom(toJids.getString(i)), body);
                message.setType(Message.Type.chat);
                message.setFrom(JidCreate.entityBareFrom(fromJid));
                connection.sendStanza(message);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "H_sendMsg", e);
            return false;
        }
    }

    /**
     * Runs one command of the admin REST interface.
     * @return the answer's body; a refused command throws
     */
    private String admin(String command, JSONObject args) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(restUrl + "/api/" + command).openConnection();
        http.setConnectTimeout(20000);
        http.setReadTimeout(60000);
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try {
            OutputStream out = http.getOutputStream();
            out.write(args.toString().getBytes("UTF-8"));
            out.close();
            int code = http.getResponseCode();
            InputStream in = code == HttpURLConnection.HTTP_OK ? http.getInputStream() : http.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(command + ": " + code + " " + answer.toString("UTF-8"));
            }
            return answer.toString("UTF-8").trim();
        } finally {
            http.disconnect();
        }
    }
}
