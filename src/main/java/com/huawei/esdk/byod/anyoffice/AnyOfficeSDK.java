/*
 * Exposes a static facade over the underlying SDK, and init must succeed once before authenticate
 * can be used. All state lives in static fields: init records the context and the VPN mode, and
 * authenticate either runs app authentication or runs a synchronous login and then waits for the
 * tunnel to come up. The network-change callback keeps tunnelStatus current and forwards changes
 * to the listener once login has succeeded. When the tunnel comes online it also wakes any
 * authenticate thread waiting on aLock.
 */
package com.huawei.esdk.byod.anyoffice;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKContextOption;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.network.NetChangeCallback;
import com.huawei.anyoffice.sdk.network.NetStatusManager;
import com.huawei.svn.sdk.server.SvnApiService;

import java.io.File;

public final class AnyOfficeSDK {

    private static final String TAG = "SDK";
    /** 成功 */
    public static final int RET_OK = 0;
    /** 失败 */
    public static final int RET_ERROR = -10001;
    /** 参数错误 */
    public static final int RET_ERROR_PARAM = -10002;
    /** 未初始化 */
    public static final int RET_ERROR_NOT_INIT = -10003;
    /** 重复初始化 */
    public static final int RET_ERROR_ALREADY_INIT = -10004;
    /** 重复初始化且VPN类型不一致 */
    public static final int RET_ERROR_ALREADY_INIT_USE_VPN = -10005;
    /** 认证超时 */
    public static final int RET_ERROR_AUTH_TIMEOUT = -10006;

    /** 隧道已关闭 */
    public static final int TUNNEL_OFFLINE = 0;
    /** 隧道已建立 */
    public static final int TUNNEL_ONLINE = 1;
    /** 隧道正在建立 */
    public static final int TUNNEL_CONNECTING = 2;

    /**
     * Seconds that authenticate waits for the tunnel after a successful login; it is multiplied by
     * 1000 for Object.wait, giving 60000 ms.
     */
    private static final int LOGIN_TIMEOUT = 60;

    /**
     * While this is true a second init returns an already-initialized code instead of initializing
     * again.
     */
    private static boolean hasInited = false;
    /**
     * Becomes true only when authenticate sees the tunnel online; until then the callback stores
     * and logs status changes but does not forward them to the listener.
     */
    private static boolean hasLogin = false;
    private static Context appContext;

    /**
     * VPN mode recorded by init; a later init asking for the other mode gets
     * RET_ERROR_ALREADY_INIT_USE_VPN.
     */
    private static boolean useL4VPN = true;
    /**
     * Written both by the callback thread and by authenticate, so it holds whichever state was
     * written last.
     */
    private static int tunnelStatus;

    /**
     * Monitor that authenticate waits on and that the callback notifies when the tunnel reaches
     * TUNNEL_ONLINE.
     */
    private static Object aLock = new Object();

    private static AnyOfficeTunnelStatusListener tunnelStatusListener;

    private static AnyOfficeSDK instance = new AnyOfficeSDK();
    private static NetChangeCallback callback = new NetChangeCallback() {

        @Override
        public void onNetChanged(int oldStatus, int newStatus, int errorCode) {
            tunnelStatus = newStatus;
            Log.e(TAG, String.format("-----oldState:%d, newState:%d, errorCode:%d", oldStatus, newStatus, errorCode));
            if(hasLogin){
                tunnelStatusListener.onTunnelStatusChange(oldStatus, newStatus, errorCode);
            }
            // Only the online state wakes authenticate; offline or connecting states leave it
            // waiting until its timeout.
            if (newStatus == TUNNEL_ONLINE) {
                try {
                    synchronized (aLock) {
                        Log.e(TAG, "tunnel status notify signalAll begin");
                        aLock.notifyAll();
                        Log.e(TAG, "tunnel status notify signalAll end");
                    }
                } finally {
                    Log.e(TAG, "tunnel status notify unlock begin");
                    Log.e(TAG, "tunnel status notify unlock end");
                }
            }
        }
    };

    private AnyOfficeSDK() {

    }

    /**
     * 初始化AnyOffice SDK。
     *
     * @param context 初始化上下文。
     * @param option  初始化参数。
     * @return 操作结果。
     *
     * <li> {@link AnyOfficeSDK#RET_OK} 成功
     * <li> {@link AnyOfficeSDK#RET_ERROR} 失败
     * <li> {@link AnyOfficeSDK#RET_ERROR_PARAM} 参数错误
     * <li> {@link AnyOfficeSDK#RET_ERROR_ALREADY_INIT} 重复初始化
     * <li> {@link AnyOfficeSDK#RET_ERROR_ALREADY_INIT_USE_VPN} 重复初始化且VPN类型不一致
     */
    public static int init(Context context, AnyOfficeInitOption option) {
        // Parameter checks return before any static field changes, so a rejected call leaves the
        // state as it was.
        if (context == null || option == null) {
            return RET_ERROR_PARAM;
        }
        // Without L4 VPN a non-empty username is required because it becomes the SDKContext
        // userNames; in L4 VPN mode userNames stays null.
        if ((!option.isUseL4VPN())&&(option.getUsername()==null||option.getUsername().length()==0)) {
            return RET_ERROR_PARAM;
        }
        // A mode mismatch is reported ahead of the plain duplicate case; for example init with L4
        // VPN followed by init without it returns RET_ERROR_ALREADY_INIT_USE_VPN.
        if (hasInited) {
            if (useL4VPN != option.isUseL4VPN()) {
                return RET_ERROR_ALREADY_INIT_USE_VPN;
            }
            return RET_ERROR_ALREADY_INIT;
        }
        appContext = context;
        // Set before the SDK init call and cleared again if the SDKContext init fails, so a
        // failed init can be retried.
        hasInited = true;
        useL4VPN = option.isUseL4VPN();

        // Log and work directories both sit under the external storage root plus the package name,
        // for example root/com.example.app/log and root/com.example.app/workPath.
        String defaultLogPath = getSDCard() + "/" + context.getPackageName() + "/log";
        int defaultLogLevel = 3;
        String workPath = getSDCard() + "/" + context.getPackageName() + "/workPath";
		String userNames = null;
        File dir = new File(workPath);
        // mkdirs also creates the package directory if it does not exist yet.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only a null log path falls back to the default; an empty string from the option is
        // passed through unchanged.
        String logPath = option.getLogPath() != null ? option.getLogPath() : defaultLogPath;
        // only log levels 1, 4 and 2 are passed through, anything else falls back to the default
        int logLevel = option.getLogLevel() == 1
                || option.getLogLevel() == 4 || option.getLogLevel() == 2 ? option
                .getLogLevel() : defaultLogLevel;
		
		if(!option.isUseL4VPN()){
			userNames = option.getUsername();
		}
			
        SDKContext.getInstance().setLogParam(logPath, logLevel);
        SDKContextOption sdkOption = new SDKContextOption();
        sdkOption.context = appContext;
        sdkOption.userNames = userNames;
        sdkOption.workPath = workPath;

        sdkOption.setSDKeySwitch(false);

        boolean ret = SDKContext.getInstance().init(sdkOption);
        // Registration depends only on the VPN mode, not on ret, so it happens in L4 VPN mode even
        // when the SDK init failed.
        if (option != null && option.isUseL4VPN()) {
            Log.e(TAG, "AnyOfficeSDK----setNetChangeCallback");
            NetStatusManager.getInstance().setNetChangeCallback(callback);
        }
        Log.i(TAG, "SDKContext.getInstance().init result:" + ret);
        hasInited = ret;
        return ret ? RET_OK : RET_ERROR;
    }

    /**
     * 获取VPN隧道状态。
     * 在初始化SDK，认证后调用，只能表示隧道当前状态，当隧道状态发生变化时需要通过{@link AnyOfficeTunnelStatusListener}方法获得。
     * <li>{@code AnyOfficeSDK.TUNNEL_OFFLINE}
     * <li>{@code AnyOfficeSDK.TUNNEL_ONLINE}
     * @return 隧道状态。
     * <li>{@code AnyOfficeSDK.TUNNEL_OFFLINE}
     * <li>{@code AnyOfficeSDK.TUNNEL_ONLINE}
     * <li>{@code AnyOfficeSDK.TUNNEL_CONNECTING}
     */
    public static int getTunnelStatus() {
        // Returns the cached value rather than querying the SDK; before the callback or
        // authenticate has written it, the value is 0, which equals TUNNEL_OFFLINE.
        return tunnelStatus;
    }

    /**
     * 获取AnyOffice客户端IP地址。
     *
     * @return AnyOffice客户端IP地址。
     */
    public static String getTunnelIPAddress() {
        return SvnApiService.getIpAddress();
    }

    /**
     * 开启认证。
     * <p>
     * 初始化SDK后调用有效。
     * <p>
     * 方法需在子线程中调用。
     *
     * @param authenticationOption 认证参数。
     * @param listener             VPN隧道是否成功建立监听。
     * @return 操作结果。
     *
     * <li> {@link AnyOfficeSDK#RET_OK} 成功
     * <li> {@link AnyOfficeSDK#RET_ERROR_NOT_INIT} 未初始化
     * <li> {@link AnyOfficeSDK#RET_ERROR_PARAM} 参数错误
     * <li> {@link AnyOfficeSDK#RET_ERROR_AUTH_TIMEOUT} 认证超时
     */
    public static int authenticate(AnyOfficeAuthenticationOption authenticationOption, AnyOfficeTunnelStatusListener listener) {
        if (!hasInited) {
            return RET_ERROR_NOT_INIT;
        }
        if (authenticationOption == null) {
            return RET_ERROR_PARAM;
        }
        // With SSO no credentials or gateways are checked here; otherwise L4 VPN mode needs both
        // username and password, and either mode needs at least one of the two gateway addresses.
        if (!authenticationOption.isAuthenticateUseSSO()) {
            if (useL4VPN && (authenticationOption.getUsername() == null
                    || authenticationOption.getPassword() == null)) {
                return RET_ERROR_PARAM;
            }
            if (authenticationOption.getInternetGatewayAddress() == null && authenticationOption.getIntranetGatewayAddress() == null) {
                return RET_ERROR_PARAM;
            }
        }
        // The listener is required only in L4 VPN mode, where the callback forwards status changes
        // to it.
        if (useL4VPN && listener==null) {
            return RET_ERROR_PARAM;
        }
        // App authentication is used only when L4 VPN is off and the DemoConfiguration flag is
        // off; its result is returned unchanged, and neither hasLogin nor tunnelStatus is touched.
        if (!useL4VPN && !DemoConfiguration.useAppVPN) {
            int ret;
            Log.i(TAG, "doAppAuthentication begin");
            if (authenticationOption.isAuthenticateUseSSO()) {
                ret = LoginAgent.getInstance().doAppAuthentication();
            } else {
                ret = LoginAgent.getInstance().doAppAuthentication(
                        authenticationOption.getInternetGatewayAddress(), authenticationOption.getIntranetGatewayAddress());
            }
            Log.i(TAG, "doAppAuthentication result:" + ret);
            return ret;
        } else {
            // Stored before the login so the callback already has it once hasLogin turns true.
            tunnelStatusListener = listener;
            LoginParam param = new LoginParam();
            param.setServiceType(appContext.getPackageName());
            param.setLoginTitle(authenticationOption.getAuthenticationTitle());
            param.setAutoLoginType(LoginParam.AutoLoginType.auto_login_enable);
            param.setUseSecureTransfer(true);
            param.setLoginBackground(authenticationOption.isAuthenticateInBackground());

            // With SSO the login parameters carry no gateway addresses and no user info.
            if (!authenticationOption.isAuthenticateUseSSO()) {
                param.setInternetAddress(authenticationOption.getInternetGatewayAddress());
                param.setIntranetAddress(authenticationOption.getIntranetGatewayAddress());
                LoginParam.UserInfo userInfo = param.new UserInfo();
                userInfo.userName = authenticationOption.getUsername();
                userInfo.password = authenticationOption.getPassword();
                param.setUserInfo(userInfo);
            }

            Log.i(TAG, "loginSync begin");
            int ret = LoginAgent.getInstance().loginSync(appContext, param);
            Log.e(TAG, "loginSync returns:" + ret);
            // A nonzero login code is returned as is, so callers may see values outside the RET_
            // constants.
            if (ret != RET_OK) {
                return ret;
            } else {
                // The state is queried directly because the tunnel may already be online, in which
                // case no later notify would arrive to end a wait.
                tunnelStatus = SvnApiService.getVPNStatus();
                if(tunnelStatus != TUNNEL_ONLINE){
                    try {
                        synchronized (aLock) {
                            // Waits at most 60000 ms; a notifyAll from the callback, a spurious
                            // wakeup or an interrupt can end the wait early.
                            aLock.wait(LOGIN_TIMEOUT * 1000);
                        }
                    } catch (InterruptedException e) {
                        Log.e(TAG, "tunnel status wait InterruptedException.");
                    }
                    // The state is read again after the wait, so success or RET_ERROR_AUTH_TIMEOUT
                    // depends on the tunnel state, not on why the wait ended.
                    tunnelStatus = SvnApiService.getVPNStatus();
                    if (tunnelStatus == TUNNEL_ONLINE) {
                        hasLogin = true;
                        return RET_OK;
                    } else {
                        return RET_ERROR_AUTH_TIMEOUT;
                    }
                }else{
                    hasLogin = true;
                    return RET_OK;
                }
            }
        }
    }

    /**
     * Returns null when the login agent has no user info; otherwise copies its user name and
     * password into a new object.
     */
    public static AnyOfficeUserInfo getUserInfo() {
        LoginParam.UserInfo userInfo = LoginAgent.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        return new AnyOfficeUserInfo(userInfo.userName, userInfo.password);
    }

    /**
     * Returns null unless the external storage state equals MEDIA_MOUNTED.
     */
    private static String getSDCard() {
        String state = Environment.getExternalStorageState();
        String path = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sddir = Environment.getExternalStorageDirectory();
            path = sddir.toString();
        }
        return path;
    }

    /**
     * Returns a fixed string and does not query the SDK.
     */
    public static String getVersion(){
        return "eSDK BYOD 2.2.RC3";
    }
}
