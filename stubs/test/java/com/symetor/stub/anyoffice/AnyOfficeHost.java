/*
 * Stand-in for the AnyOffice SDK's native libraries (libsvnapi, libanyofficesdk) and the gateway
 * they log in to, hosts we don't have. The Robolectric shadows beside it route the SDK's native
 * methods here. Settings (system properties):
 *   anyoffice.gateway.accounts  "user:password;user2:password2", the accounts the gateway accepts
 *   anyoffice.gateway.policy    "key=value;...", the app policy it hands out (usel4vpn,
 *                               disableScreenShot, screenShotLog, screenShotPic)
 * The gateway lives on this machine: a login to any other address fails as a refused connection.
 * Tunnel status changes go to the SDK through NetStatusManager.procNetChangeNotify on the host's
 * own thread, as the native library calls up into Java.
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.network.NetStatusManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AnyOfficeHost {
    /** result codes as CommonErrorCode lists them */
    static final int OK = 0;
    static final int ERR_CONNECT = -1;
    static final int ERR_USERINFO = -5;
    static final int ERR_GATEWAY_PORT = -97;
    static final int ERR_GATEWAY_ADDRESS = -98;
    static final int ERR_UNINITIALIZED = -1001;
    /** the gateway wants the user's credentials on the login screen */
    static final int NEED_LOGIN_UI = -110;
    static final int GATEWAY_DEFAULT_PORT = 443;

    private static boolean envInited;
    private static String logPath;
    private static boolean notifyEnabled;
    private static int netStatus = NetStatusManager.NET_STATUS_OFFLINE;
    private static LoginParam session;
    private static String gatewayIpPort;
    private static String clipboard;
    private static ExecutorService upcalls = Executors.newSingleThreadExecutor(daemon());

    private AnyOfficeHost() {
    }

    /** A new process: nothing initialised, no session, no tunnel. */
    public static synchronized void reset() {
        upcalls.shutdownNow();
        upcalls = Executors.newSingleThreadExecutor(daemon());
        envInited = false;
        logPath = null;
        notifyEnabled = false;
        netStatus = NetStatusManager.NET_STATUS_OFFLINE;
        session = null;
        gatewayIpPort = null;
        clipboard = null;
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "anyoffice-native");
            t.setDaemon(true);
            return t;
        };
    }

    static synchronized int initEnv(String workspace) {
        if (workspace == null || !(new File(workspace).isDirectory() || new File(workspace).mkdirs())) {
            return ERR_UNINITIALIZED;
        }
        envInited = true;
        return OK;
    }

    // --- log ---

    static synchronized boolean initLog(String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        logPath = path;
        return true;
    }

    static synchronized int writeLog(int type, String tag, String msg) {
        if (logPath == null) {
            return 1;
        }
        try (FileWriter w = new FileWriter(new File(logPath, "anyofficesdk.log"), true)) {
            w.write(type + " " + tag + ": " + msg + "\n");
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    // --- gateway authentication and tunnel ---

    static synchronized void enableNotify() {
        notifyEnabled = true;
    }

    static synchronized int getNetStatus() {
        return netStatus;
    }

    static synchronized int authenticate(LoginParam param) {
        if (!envInited) {
            return ERR_UNINITIALIZED;
        }
        InetSocketAddress gateway = param.getInternetAddress() != null ? param.getInternetAddress()
                : param.getIntranetAddress();
        if (gateway == null || gateway.getHostString() == null || gateway.getHostString().isEmpty()) {
            return ERR_GATEWAY_ADDRESS;
        }
        if (gateway.getPort() < 0) {
            return ERR_GATEWAY_PORT;
        }
        InetAddress address;
        try {
            address = gateway.isUnresolved() ? InetAddress.getByName(gateway.getHostString()) : gateway.getAddress();
        } catch (UnknownHostException e) {
            return ERR_CONNECT;
        }
        if (!isThisMachine(address)) {
            return ERR_CONNECT;
        }
        LoginParam.UserInfo user = param.getUserInfo();
        if (user == null || isEmpty(user.userName) || isEmpty(user.password)) {
            return NEED_LOGIN_UI;
        }
        if (!user.password.equals(accounts().get(user.userName))) {
            return ERR_USERINFO;
        }
        session = copy(param);
        int port = gateway.getPort() == 0 ? GATEWAY_DEFAULT_PORT : gateway.getPort();
        gatewayIpPort = address.getHostAddress() + ":" + port;
        setStatus(NetStatusManager.NET_STATUS_ONLINE, OK);
        return OK;
    }

    /** The gateway closes the tunnel, e.g. -99 (gateway exception) or -5 (credentials rejected). */
    public static synchronized void dropTunnel(int errCode) {
        if (errCode == ERR_USERINFO) {
            session = null;
        }
        setStatus(errCode == -99 ? -99 : NetStatusManager.NET_STATUS_OFFLINE, errCode);
    }

    /** Brings a dropped tunnel of a live session back. */
    static synchronized void reconnectIfUnavailable() {
        if (envInited && session != null && netStatus != NetStatusManager.NET_STATUS_ONLINE) {
            setStatus(NetStatusManager.NET_STATUS_ONLINE, OK);
        }
    }

    private static void setStatus(final int status, final int errCode) {
        final int old = netStatus;
        netStatus = status;
        if (!notifyEnabled || old == status) {
            return;
        }
        upcalls.execute(() -> NetStatusManager.getInstance().procNetChangeNotify(old, status, errCode));
    }

    static synchronized LoginParam getLoginParam() {
        return session == null ? null : copy(session);
    }

    static synchronized LoginParam.UserInfo getUserInfo() {
        return session == null ? null : copyUser(new LoginParam(), session.getUserInfo());
    }

    static synchronized String getGatewayIpPort() {
        return session == null ? null : gatewayIpPort;
    }

    /** The app policy as JSON text; null without a session. */
    static synchronized String getAppPolicy() {
        if (session == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : policy().entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":").append(e.getValue());
        }
        return sb.append('}').toString();
    }

    static boolean policy(String key) {
        return Boolean.parseBoolean(policy().get(key));
    }

    private static Map<String, String> policy() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("usel4vpn", "true");
        p.put("disableScreenShot", "false");
        p.put("screenShotLog", "false");
        p.put("screenShotPic", "false");
        p.putAll(pairs(System.getProperty("anyoffice.gateway.policy", ""), "="));
        return p;
    }

    private static Map<String, String> accounts() {
        return pairs(System.getProperty("anyoffice.gateway.accounts", ""), ":");
    }

    private static Map<String, String> pairs(String setting, String separator) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String item : setting.split(";")) {
            int i = item.indexOf(separator);
            if (i > 0) {
                map.put(item.substring(0, i).trim(), item.substring(i + 1).trim());
            }
        }
        return map;
    }

    // --- sandboxed clipboard ---

    static synchronized String getClipboard() {
        return clipboard;
    }

    static synchronized void setClipboard(String text) {
        clipboard = text;
    }

    // --- helpers ---

    private static boolean isThisMachine(InetAddress address) {
        if (address.isLoopbackAddress() || address.isAnyLocalAddress()) {
            return true;
        }
        try {
            return NetworkInterface.getByInetAddress(address) != null;
        } catch (SocketException e) {
            return false;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static LoginParam copy(LoginParam from) {
        LoginParam to = new LoginParam();
        to.setUserInfo(copyUser(to, from.getUserInfo()));
        to.setInternetAddress(from.getInternetAddress());
        to.setIntranetAddress(from.getIntranetAddress());
        to.setServiceType(from.getServiceType());
        to.setAppName(from.getAppName());
        to.setAutoLoginType(from.getAutoLoginType());
        to.setLoginBackground(from.isLoginBackground());
        to.setUseSecureTransfer(from.isUseSecureTransfer());
        to.setAuthGateway(from.isAuthGateway());
        to.setLoginTitle(from.getLoginTitle());
        to.userType = from.userType;
        return to;
    }

    private static LoginParam.UserInfo copyUser(LoginParam owner, LoginParam.UserInfo from) {
        if (from == null) {
            return null;
        }
        LoginParam.UserInfo to = owner.new UserInfo();
        to.domain = from.domain;
        to.userName = from.userName;
        to.password = from.password;
        return to;
    }
}
