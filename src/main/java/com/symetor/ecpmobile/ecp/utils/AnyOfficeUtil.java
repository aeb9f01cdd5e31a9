/*
 * Wraps the AnyOffice SDK as a single shared object that sets up the tunnel, logs the user in to
 * the gateway and reports results to the UI as HandlerHelper message codes. initAnyOffice runs
 * doInit on an HExecutor worker, and startLogin stores the credentials and queues run(). run()
 * builds a LoginParam, calls the locked loginSync, then polls the SDK net status before posting
 * success (1001) or failure (1021). The SDK's onNetChanged callback keeps loginStatus current (0
 * idle or failed, 1 logging in, 2 logged in) and logs in again on status -5 or -99. When
 * jump_anyoffice is set, several entry points return at once and startLogin just reports success.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.content.Context;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.network.NetChangeCallback;
import com.huawei.anyoffice.sdk.network.NetStatusManager;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * 启动anyOffice类，启动逻辑以及管理等
 */
public class AnyOfficeUtil implements NetChangeCallback, Runnable {

    /**
     * Default address list that doInit hands to the proxy as the whitelist; entries are separated
     * by semicolons and some contain *.
     */
    private static final String WhiteList = "api-one.example;*.fund-partner.example;api-cu.yunxuetang.com.cn;*.learning.example;*.qq.com;203.0.113.1*;203.0.113.2*;*.bank-portal.example;*.pension-partner.example;203.0.113.10;203.0.113.11;insurer.example*;www.logistics-partner.example*;portal.example;devcenter-staging.example;*.staging-portal.example;203.0.113.12;*.bank.example;*.baidu.com;*.amap.com;203.0.113.3*;intranet-host.example;172.20.10.*;*.gsxt.gov.cn;*.gsxt.gov.com;*.cnzz.com;*.geetest.com;api.data.cma.cn;*.unionpaysecure.com;unionpaysecure.com;*.95516.com;95516.com;203.0.113.13;*.tuniucdn.com;*.tuniu.com;*.40017.cn;*.dttrip.cn;*.lvcang.cn;203.0.113.14";
    private static final String Blacklist = "10.0.160.46";
    private static final String TestServer = ";203.0.113.4*;203.0.113.5*;203.0.113.6*;203.0.113.7*;203.0.113.8*;203.0.113.9*;gateway-one.dev-net.example;gateway-two.dev-net.example;203.0.113.25*;mobile-internal.example";
    /**
     * Asset path that updateBlacklist reads through CCBResourceUtil.
     */
    private static final String blacklistFile = "common/blacklist.txt";

    private Context context;
    private LoginParam loginParam;
    private String userName, userPass;
    public boolean jump_anyoffice = false;//为true时不走anyoffice
    /**
     * Gates every HandlerHelper message in this class except those from onResume and onNetChanged;
     * each startLogin call overwrites it.
     */
    private boolean sendMsg = true;
    /**
     * -1 until doInit finishes, then 1; doInit returns early at 1, and run() calls doInit whenever
     * it is not 1.
     */
    private int init_flag = -1;//没有加载过
    /**
     * 0 means idle or failed and 1 means run() is logging in; 2 is set only by onNetChanged when
     * p2 is 0. startLogin queues a new login only at 0.
     */
    private int loginStatus = 0;//没有登陆
    /**
     * Read once when the singleton is built, from local storage with a default; setAnyofficeIp
     * replaces it before the next run().
     */
    private String hostIP = GData.js_localGet("_anyoffice_host_", "vpn-gateway.example");
    private int hostPort = 443;
    private static AnyOfficeUtil instance = new AnyOfficeUtil();

    public static AnyOfficeUtil getInstance() {
        return instance;
    }

    private AnyOfficeUtil() {

    }

    public void setSendMsg(boolean sendMsg) {
        this.sendMsg = sendMsg;
    }

    public boolean isJumpAnyoffice() {
        return jump_anyoffice;
    }

    public void setJump_anyoffice(boolean jump_anyoffice) {
        this.jump_anyoffice = jump_anyoffice;
    }

    public boolean isLoginSuccess() {
        // True only at status 2, which run() itself never sets; the SDK callback must report p2 ==
        // 0 first.
        return loginStatus==2;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * 获取anyoffice 的IP
     * @return
     */
    public String getHost() {
        return hostIP;
    }

    public String getAnyofficeIp(){return hostIP;}
    public void setAnyofficeIp(String ipStr){hostIP = ipStr;}
    public int getAnyofficePort(){return hostPort;}
    public void setAnyofficePort(int port){hostPort = port;}


    /**
     * The context is stored before the jump check because run() and doInit read it later. Init is
     * asynchronous, so the SDK is not ready on return; getInit_flag turns 1 once doInit completes.
     */
    public void initAnyOffice(final Context context) {
        this.context = context;
        initAssetsProperty();
        if (jump_anyoffice) {
            return;
        }

        HExecutor.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                doInit();
            }
        });
    }

    public int getInit_flag() {
        return init_flag;
    }


    /**
     * Appends getTestServer() to the given list and passes it with flag false, while setWhitelist
     * passes true.
     */
    public void setBlacklist(String str) {
        if (jump_anyoffice) {
            return;
        }
        String blacklist = str + getTestServer();
        DefalutLogger.getInstance().OnInfo("set blacklist : " + blacklist);
        SvnWebViewProxy.getInstance().setExceptionAddressList(false, blacklist);
    }


    public void setWhitelist(String str) {
        if (jump_anyoffice) {
            return;
        }
        DefalutLogger.getInstance().OnInfo("set whitelist : " + str);
        SvnWebViewProxy.getInstance().setExceptionAddressList(true, str);
    }

    /**
     * Three cases: null means there is no config entry and the whitelist set in doInit stays. A
     * value CommHelper.checkNull rejects is only logged. Anything else is trimmed and replaces the
     * list.
     */
    public void updateWhitelist() {
        String list = CCBResourceUtil.getInstance().getWWWConfString("whitelist", null);
        if (list == null) {
            DefalutLogger.getInstance().OnError("no whitelist cfg found , use default whitelist");
        } else if (!CommHelper.checkNull(list)) {
            setWhitelist(list.trim());
        } else {
            DefalutLogger.getInstance().OnInfo("no more whitelist to set again");
        }
    }

    /**
     * Same three cases as updateWhitelist, but the list is read from blacklistFile.
     */
    public void updateBlacklist() {
        String list = CCBResourceUtil.getInstance().getFileCotent(blacklistFile);
        if (list == null) {
            DefalutLogger.getInstance().OnError("no blacklist file found , use default balcklist");
        } else if (!CommHelper.checkNull(list)) {
            setBlacklist(list.trim());
        } else {
            DefalutLogger.getInstance().OnInfo("no more blacklist to set again");
        }
    }

    //只初始化一次
    private void doInit() {
        if (init_flag == 1) {
            return;
        }

        DefalutLogger.getInstance().OnInfo("开始anyOffice初始化log");
        DefalutLogger.getInstance().OnInfo(">>>>> anyoffice use hook: true");
        SDKContext instance = SDKContext.getInstance();
        // Registers this object so onNetChanged receives tunnel status changes from the SDK.
        NetStatusManager.getInstance().setNetChangeCallback(this);
        //设置日志路径
        String logPath = EnvironmentHelper.getAnyofficeLog().getAbsolutePath();
        SDKContext.getInstance().setLogParam(logPath, 4);
        String appHomeDir = EnvironmentHelper.getAppHomeDir().getAbsolutePath();

        File appHome = new File(appHomeDir);
        // File.mkdir creates only the last directory level, not missing parents.
        if (!appHome.exists()) {
            appHome.mkdir();
        }
        instance.init(context, appHomeDir);
        // Network hooking is enabled and the default whitelist set before hookInit is called.
        SDKContext.hookNetworkEnable();//启用网络hook
        setWhitelist(WhiteList);//默认白名单
        
        SDKContext.hookInit();
        // Set last, so if an earlier step throws, init_flag stays -1 and the next run() retries
        // doInit.
        init_flag = 1;
        DefalutLogger.getInstance().OnInfo("结束anyOffice初始化log");
    }

    /**
     * Blank name or pass returns without posting anything. The fields are overwritten before the
     * status check. At 0 a login is queued; at 2 success is reported again without a new login. At
     * 1, the attempt already running reports, and it uses whatever credentials it read when it
     * built its LoginParam.
     */
    public void startLogin(Context context, String name, String pass, boolean sendMsg) {
        if (CommHelper.checkNull(name) || CommHelper.checkNull(pass)) {
            return;
        }

        //不走anyoffice的逻辑
        if (jump_anyoffice) {
            if (sendMsg) {
                HandlerHelper.getInstance().sendMessage(true, 0, 1001);
            }
            return;
        }

        userName = name;
        userPass = pass;
        this.context = context;
        this.sendMsg = sendMsg;
        if (loginStatus == 0) {
            HExecutor.getInstance().addRun(this);
        } else if (loginStatus == 2) {
            dealAnyofficeLoginSucess();//有尝试登陆过了而且成功了
        } else {
            //正在登陆的等待后续处理结果  通过  NetChangeCallback 的多次回调处理
        }
    }

    /**
     * Reuses the LoginParam built by the last run(); does nothing until one exists. It runs on the
     * caller's thread, which from onNetChanged is the SDK callback thread.
     */
    public void reStartLogin() {
        if (jump_anyoffice) {
            return;
        }
        if (loginParam != null) {
            loginSync();
        }
    }

    private int loginSync() {
        // 登录锁，避免同时发生多次登录
        synchronized (AnyOfficeUtil.class) {
            return LoginAgent.getInstance().loginSync(context, loginParam);
        }
    }

    /**
     * Activity onResume时网络检查
     */
    public void onResume() {

        if (jump_anyoffice) {
            return;
        }
        int netStatus = NetStatusManager.getInstance().getNetStatus();
        if (netStatus == -99) {
            JSONObject param = new JSONObject();
            param.put("timeout", 30);
            param.put("style",0);
            param.put("text", "正在重新建立网络连接");
            HandlerHelper.getInstance().sendMessage(true, 0, 1006,param);
            HExecutor.getInstance().addRun(this);
        }
        if (netStatus != 1 && netStatus != -99) {
            // 状态校准
            checkNetStatus();
        }
    }

    private void checkNetStatus() {

        if (jump_anyoffice) {
            return;
        }
        new Thread() {
            public void run() {
                int netStatus = -1;
                // Polls up to 60 times at 500 ms, about 30 s, and stops early once the status is
                // 1.
                for (int i = 0; i < 60; i++) {
                    netStatus = NetStatusManager.getInstance().getNetStatus();
                    if (netStatus == 1) {
                        break;
                    }
                    try {
                        // An interrupt is only printed; the loop keeps polling.
                        Thread.currentThread().sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 1005 is always posted when polling ends; 1038 is added only if the tunnel never
                // reached status 1.
                if (sendMsg) {
                    HandlerHelper.getInstance().sendMessage(true, 0, 1005);
                }
                if (netStatus != 1) {
                    if (sendMsg) {
                        HandlerHelper.getInstance().sendMessage(true, 0, 1038);
                    }
                }
            };
        }.start();
    }

    @Override
    public void onNetChanged(int p0, int p1, int p2) {

        DefalutLogger.getInstance().OnInfo("收到 NetChangeCallback回调,p0=" + p0 + ",p1=" + p1 + ",p2=" + p2+"时间："+TimeHelper.getCurrentStamp(1));

        if (p2 == -5 || p2 == -99) {
            loginStatus = 0;//登陆失败
            JSONObject param = new JSONObject();
            param.put("timeout", 30);
            param.put("style",1);
            param.put("text", "正在重新建立网络连接");
            HandlerHelper.getInstance().sendMessage(true, 0, 1006,param);
            reStartLogin();
            HandlerHelper.getInstance().sendMessage(true, 0, 1005, 1, 1);//同时关闭dialog
            DefalutLogger.getInstance().OnInfo("收到 NetChangeCallback回调,再次登陆");
        } else if (p2 == 0) {
            loginStatus = 2;//login sucess
        } else {
            loginStatus = 0;//其他的应该都是失败
        }

    }

    @Override
    public void run() {

        try {

            loginStatus = 1;// 正在尝试登陆
            if (init_flag != 1) {
                doInit();
            }

            // The base URL is set to the network value before login and is replaced by the
            // internal URL only on success.
            GData.setAPP_BASE_URL(CCBNet.getBaseURLNet());

            loginParam = new LoginParam();
            loginParam.setServiceType(context.getPackageName());
            loginParam.setLoginTitle("SvnSdkDemo");
            //登录冲突模式：禁用自动登录
            loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_disable);
            loginParam.setLoginBackground(true);
            // 使用安全传输
            loginParam.setUseSecureTransfer(true);
            loginParam.setAuthGateway(true);
            // Building it from a host name makes InetSocketAddress try a DNS lookup on this worker
            // thread.
            InetSocketAddress inetSockAddress = new InetSocketAddress(hostIP, hostPort);
            DefalutLogger.getInstance().OnInfo(">>>>> anyoffice config: " + hostIP + ":" + hostPort);
            loginParam.setInternetAddress(inetSockAddress);//设置MAG服务器的IP和端口
            LoginParam.UserInfo userInfo = loginParam.new UserInfo();
            userInfo.password = userPass;//设置登录用户密码
            userInfo.userName = userName;//设置登录用户用户名
            loginParam.setUserInfo(userInfo);//设置登录用户信息
            loginParam.setuserType("staticUid");//设置用户类型
            loginParam.setAuthGateway(true);

            DefalutLogger.getInstance().OnInfo("start anyOffice loginSync" + TimeHelper.getCurrentStamp(1));
            long begin = System.currentTimeMillis();
            // 0 means logged in; any other code is mapped to text by getAnyofficceByCode and the
            // attempt fails.
            int code = loginSync();
            DefalutLogger.getInstance().OnInfo("end anyOffice loginSync" + TimeHelper.getCurrentStamp(1) + "耗时：" + String.valueOf(System.currentTimeMillis() - begin) + "ms");

            if (code != 0) {
                dealAnyofficeLoginFail(getAnyofficceByCode(code));
                return;
            }

            int netStatus = -1;
            // Up to 25 polls at 500 ms, about 12.5 s, for the tunnel to report status 1.
            for (int i = 0; i < 25; i++) {
                netStatus = NetStatusManager.getInstance().getNetStatus();
                DefalutLogger.getInstance().OnInfo("get anyOffice getNetStatus status=" + netStatus);
                if (netStatus == 1) {
                    break;
                }
                Thread.currentThread().sleep(500);
            }

            // For example, if the status stays 0 for all 25 polls, the message is
            // "0,anyOffice隧道网络异常" and failure is posted.
            if (netStatus != 1) {
                String msg = netStatus + ",anyOffice隧道网络异常";
                dealAnyofficeLoginFail(msg);
            } else {
                dealAnyofficeLoginSucess();
            }

        } catch (Throwable t) {
            DefalutLogger.getInstance().OnError("anyOffice login error:", t);
            t.printStackTrace();
            dealAnyofficeLoginFail("网络连接异常");
        }
    }

    /**
     * This does not change loginStatus, which is set to 2 only by onNetChanged. It sends 1001, the
     * code the screens wait for after a successful login.
     */
    private void dealAnyofficeLoginSucess() {
        //替换域名
        GData.setAPP_BASE_URL(GData.js_localGet("_internal_url_", "http://mobile-internal.example"));

        if (sendMsg) {
            HandlerHelper.getInstance().sendMessage(true, 0, 1001);
        }
    }

    private void dealAnyofficeLoginFail(String msg) {
        // Resetting to 0 lets the next startLogin queue a fresh attempt.
        loginStatus = 0;//登陆失败

        if (sendMsg) {
            HandlerHelper.getInstance().sendMessage(true, 0, 1021);
        }
    }

    /**
     * Builds "code,description" for the SDK code; for example -5 gives "-5,登录用户名、密码错误。", and an
     * unlisted code such as -17 gives "-17,未知错误".
     */
    public String getAnyofficceByCode(int code) {

        String msg = "";
        switch (code) {
            case -16:
                msg = code + ",auth id方式登录方式，用户名与auth id不匹配，无法登录。";
                break;
            case -15:
                msg = code + ",用户被锁定，无法登录。";
                break;
            case -14:
                msg = code + ",登录网关时，客户端证书不匹配，校验失败。";
                break;
            case -13:
                msg = code + ",登录网关时，服务器证书的CA不匹配，校验失败。";
                break;
            case -12:
                msg = code + ",登录网关时，UDP隧道探测超时失败，请检查网络状况。";
                break;
            case -11:
                msg = code + ",隧道关闭，用户被迫下线。";
                break;
            case -10:
                msg = code + ",用户ID无效。";
                break;
            case -9:
                msg = code + ",多媒体隧道功能未开启。";
                break;
            case -8:
                msg = code + ",用户IP受限。";
                break;
            case -7:
                msg = code + ",用户数达到上线。";
                break;
            case -6:
                msg = code + ",无法获取虚拟IP。";
                break;
            case -5:
                msg = code + ",登录用户名、密码错误。";
                break;
            case -4:
                msg = code + ",网络不通，请检查网络环境。";
                break;
            case -3:
                msg = code + ",代理信息错误，请检查代理用户名、密码、域信息是否正确。";
                break;
            case -2:
                msg = code + ",与代理服务建立连接失败，请检查网络和代理服务器地址和端口是否正确。";
                break;
            case -1:
                msg = code + ",创建TCP连接失败，请检查网络连接和网关的地址和端口是否正确。对于移动终端需要确保网络已激活。";
                break;
            case -99:
                msg = code + ",网关运行异常。";
                break;
            case -100:
                msg = code + ",组件运行异常。";
                break;
            default:
                msg = code + ",未知错误";
                break;
        }
        return msg;
    }

    private String getTestServer() {
        String serverStr = "";
        // Returns an empty string, so setBlacklist passes the given list unchanged.
        return serverStr;
    }

    public void initAssetsProperty() {
    }

}
