/*
 * Singleton front end over a native login library: it merges caller login settings with those the
 * native layer holds, runs gateway authentication, and falls back to LoginAuthActivity, whose end
 * is signalled back through a shared flag object. Once authentication returns 0, loginSync fetches
 * the app policy on a separate thread, while other methods read SSO data, tickets, account status
 * and gateway addresses straight from native calls. Certificate import and export pass through
 * CertificateUtils and AES-CBC helpers, using key and IV material from native code and a pin code
 * kept in KeySpace. Logout variants clear the cached user info and may reopen the login screen,
 * and password-expiry codes become dialogs on the main thread.
 */
package com.huawei.anyoffice.sdk.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.huawei.anyoffice.sdk.CommonErrorCode;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.exception.AppNotAuthenticatedException;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.AgentApplication;
import com.huawei.anyoffice.sdk.lockscreen.TimeOutReLoginManager;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.mdm.DeviceManager;
import com.huawei.anyoffice.sdk.ui.CustomAlertDialog;
import com.huawei.anyoffice.sdk.ui.LoginAuthActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * One shared instance per process, reached through getInstance; the cached loginParam and the
 * notify flag are the state its methods share across calls and threads.
 */
public class LoginAgent {
    private static String LOGTAG = "LoginAgent";

    private final static int ANYOFFICE_APPAUTH_CHECKOK = 0;
    private final static int ANYOFFICE_APPAUTH_CHECKERR = 1;
    private final static int ANYOFFICE_APPAUTH_NOCHECK = 2;

    /**
     * Returned by checkBindWith when no gateway address is given, before any native call is made.
     */
    private final static int ASSERT_BINDED_OTHERERR=65535;
    /**
     * KeySpace group holding the certificate pin code, written by setEncryptedCertificate and
     * compared in getEncryptedPrivateKey.
     */
    private final static String GROUNP_CERTIFICATE = "grp_crt";

    private final static int ENUM_SECURE_TRANSFER_DISABLE = 0;
    private final static int ENUM_SECURE_TRANSFER_ENABLE = 1;

    private boolean hasLogin = false;
    private static LoginAgent instance = null;
    private boolean tunnelCreated = false;
    private boolean appAuthenticated = false;

    /**
     * Merged login settings. Each gateway authentication rebuilds it from the native copy, a
     * failed background login sets it to null, and logout clears its user info.
     */
    private LoginParam loginParam = null;
    /**
     * This class only stores the callback, from setLoginCallback or the logout methods; it is
     * never invoked here.
     */
    private LoginCallback loginCallback = null;

    /**
     * Stays null until the first addCustomSetting call.
     */
    private HashMap<String, String> customSettingView = null;

    /**
     * Each constant's type equals the numeric status that GetUnifiedAccountStatus maps from the
     * native account query.
     */
    public enum UnifiedAccountStatus {
        UNIFIED_ACCOUNT_LOGOUT(1),
        UNIFIED_ACCOUNT_NORMOL(0),
        UNIFIED_ACCOUNT_CHANGE(2),
        UNIFIED_ACCOUNT_ERROR(3);

        private int type = 0;

        private UnifiedAccountStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public String getWifi_mac_id() {
        return wifi_mac_id;
    }

    public void setWifi_mac_id(String wifi_mac_id) {
        this.wifi_mac_id = wifi_mac_id;
    }

    public String wifi_mac_id = null;

    /**
     * Releases a thread blocked in doGatewayAuthenticationSync: it sets the flag to "notify" under
     * the flag's own lock and wakes all waiters, whose loop then sees the flag is no longer "wait"
     * and exits.
     */
    public void notifySendMessage() {
        synchronized (notify) {
            notify[0] = "notify";
            notify.notifyAll();
        }
    }

    /**
     * Single-element array used both as the monitor and as the mutable flag; "wait" means the
     * login screen has not yet reported back.
     */
    private String[] notify = {"wait"};

    private LoginAgent() {
    }

    /**
     * Lazy creation with a second null check inside the class lock, so two threads racing on the
     * first call cannot both construct an instance.
     */
    public static LoginAgent getInstance() {
        if (instance == null) {
            synchronized (LoginAgent.class) {
                if (instance == null) {
                    instance = new LoginAgent();
                }
            }
        }
        return instance;
    }


    /**
     * Synchronized on the instance, so it blocks while doGatewayAuthenticationSync holds that
     * monitor, including the time that method spends waiting for the login screen.
     */
    public synchronized int doAppAuthentication() {
        return nativeDoAppAuthenticationWithoutParam();
    }

    /**
     * getHostString needs API level 19. A missing address reaches the native call as a null host
     * with port 0.
     */
    @TargetApi(19)
    @SuppressLint("NewApi")
    public int doAppAuthentication(InetSocketAddress ips, InetSocketAddress ipi) {
        return nativeDoAppAuthentication(((ips == null ? null : ips.getHostString())),
                ((ips == null ? 0 : ips.getPort())),
                ((ipi == null ? null : ipi.getHostString())),
                ((ipi == null ? 0 : ipi.getPort()))
        );
    }

    public int getAppAuthResult() {
        return nativeGetAppAuthResult();
    }

    /**
     * Runs gateway authentication and, only when that yields 0, starts a thread that asks the
     * native layer for the app policy. The secure-transfer choice for that request comes from the
     * caller's param and defaults to true when the param is null. The value returned is the
     * authentication result alone: a null policy is only logged, and a
     * UserNotAuthenticatedException in the thread is caught there.
     */
    public synchronized int loginSync(final Context context,
                                      final LoginParam loginParam) {
        int ret = -1;
        boolean isUseSecureTransfer = loginParam == null ? true : loginParam.isUseSecureTransfer();
        ret = doGatewayAuthenticationSync(context, loginParam);
        if (ret != 0) {
            return ret;
        }

        final boolean isUseSecureTransfer2 = isUseSecureTransfer;
        new Thread() {
            @Override
            public void run() {
                try {
                    String strReturn = getAppPolicySync(isUseSecureTransfer2);
                    if (strReturn == null) {
                        Log.e("SDK", "get app policy failed");
                    }
                } catch (UserNotAuthenticatedException e) {

                }
            }
        }.start();
        return ret;
    }

    /**
     * Only userInfo.userName is handed to the native layer, and true comes back only when it
     * returns 0.
     */
    public boolean loginWithoutAuth(Context context, LoginParam.UserInfo userInfo) {
        Log.d(LOGTAG,"Begin to login without gateway authentication");
        int ret = nativeLoginWithoutGatewayAuthentication(userInfo.userName);
        if (ret != 0) {
            Log.e(LOGTAG, "Failed to login without gateway authentication, error code " +ret);
            return false;
        }

        Log.d(LOGTAG,"Finish logining without gateway authentication");
        return true;
    }

    /**
     * Folds the caller's param into the cached one field by field. Most strings are overwritten
     * only by non-empty values, while the boolean flags are copied unconditionally. A null
     * argument leaves the cached param as it is, apart from creating it, and the method returns
     * true on every path.
     */
    @TargetApi(19)
    private boolean updateLoginParam(LoginParam loginParam) {
        // Creating the cached param before the null check lets later code dereference it even when
        // the caller passed nothing.
        if (this.loginParam == null) {
            this.loginParam = new LoginParam();
        }

        if (loginParam == null) {
            return true;
        }

        this.loginParam.setRootCheck(loginParam.isCheckMdmWhenLogin());
        this.loginParam.setCheckAnyOfficeWhenLogin(loginParam.getCheckAnyOfficeWhenLogin());
        this.loginParam.setAnyOfficePackageName(loginParam.getAnyOfficePackageName());
        this.loginParam.setAnyOfficeDisplayName(loginParam.getAnyOfficeDisplayName());
        this.loginParam.setUseSecKeyboard(loginParam.useSecKeyboard());
        this.loginParam.setCheckBindWhenLogin(loginParam.isCheckBindWhenLogin());

        InetSocketAddress ips = loginParam.getInternetAddress();
        InetSocketAddress ipi = loginParam.getIntranetAddress();
        if (ips != null && (!TextUtils.isEmpty(ips.getHostString()))) {
            this.loginParam.setInternetAddress(ips);
        }
        if (ipi != null && (!TextUtils.isEmpty(ipi.getHostString()))) {
            this.loginParam.setIntranetAddress(ipi);
        }
        // A switch to a different non-empty user name drops the stored SSO info and replaces the
        // whole user info; for example, stored userA and incoming userB keep no SSO token that
        // belonged to userA.
        if (loginParam.getUserInfo() != null && loginParam.getUserInfo().userName != null &&
                !loginParam.getUserInfo().userName.isEmpty() &&
                this.loginParam.getUserInfo() != null && this.loginParam.getUserInfo().userName != null &&
                !this.loginParam.getUserInfo().userName.isEmpty() &&
                !loginParam.getUserInfo().userName.equals(this.loginParam.getUserInfo().userName))
        {
            Log.i("LoginParam","LoginAgent -> updateloginparam diff username");
            this.loginParam.setSSOInfo(null);
            this.loginParam.setUserInfo(loginParam.getUserInfo());
        }
        else if (loginParam.getUserInfo() != null && this.loginParam.getUserInfo() != null )
        {
            if (!TextUtils.isEmpty(loginParam.getUserInfo().userName))
            {
                this.loginParam.getUserInfo().userName = loginParam.getUserInfo().userName;
            }
            if (!TextUtils.isEmpty(loginParam.getUserInfo().domain))
            {
                this.loginParam.getUserInfo().domain = loginParam.getUserInfo().domain;
            }
            if (!TextUtils.isEmpty(loginParam.getUserInfo().password))
            {
                this.loginParam.getUserInfo().password = loginParam.getUserInfo().password;
            }
            Log.i("LoginParam","LoginAgent -> updateloginparam combine");
        }
        else if (loginParam.getUserInfo() != null &&this.loginParam.getUserInfo() == null)
        {
            this.loginParam.setUserInfo(loginParam.getUserInfo());
        }

        if (!TextUtils.isEmpty(loginParam.suffix)) {
            this.loginParam.suffix = loginParam.suffix;
        }

        this.loginParam.setTokenEnable(loginParam.getTokenEnable());

        this.loginParam.setCheckBindWhenLogin(loginParam.isCheckBindWhenLogin());

        if (!TextUtils.isEmpty(loginParam.userType)) {
            this.loginParam.userType = loginParam.userType;
        }

        if (loginParam.getServiceType() != null && !"".equals(loginParam.getServiceType())) {
            this.loginParam.setServiceType(loginParam.getServiceType());
        }
        // Without an app name the service type is used, even when that is itself null or empty.
        if (loginParam.getAppName() != null && !"".equals(loginParam.getAppName())) {
            this.loginParam.setAppName(loginParam.getAppName());
        } else {
            this.loginParam.setAppName(this.loginParam.getServiceType());
        }

        // SSO info is replaced only by a non-empty token, so a param without a token keeps the
        // previous session unless the user switch above cleared it.
        if (loginParam.getSSOInfo() != null && loginParam.getSSOInfo().ssoToken != null &&
                !loginParam.getSSOInfo().ssoToken.isEmpty()) {
            this.loginParam.setSSOInfo(loginParam.getSSOInfo());
        }

        // The default auto-login type means "keep the stored type", so only an explicit choice
        // overrides it.
        if (LoginParam.AutoLoginType.auto_login_default.getType() !=
                loginParam.getAutoLoginType().getType()) {
            this.loginParam.setAutoLoginType(loginParam.getAutoLoginType());
        }

        if ((loginParam.getLoginTitle() != null) && (!loginParam.getLoginTitle().isEmpty())) {
            this.loginParam.setLoginTitle(loginParam.getLoginTitle());
        }

        this.loginParam.setLoginBackground(loginParam.isLoginBackground());
        this.loginParam.setAuthGateway(loginParam.isAuthGateway());
        this.loginParam.setAuthGatewayEx(loginParam.isAuthGatewayEx());
        this.loginParam.setUseSecureTransfer(loginParam.isUseSecureTransfer());
        this.loginParam.setUseMDMModule(loginParam.isUseMDMModule());
        this.loginParam.setUseMailModule(loginParam.isUseMailModule());
        this.loginParam.setUseBrowserModule(loginParam.isUseBrowserModule());

        // Applied after all copying, a gesture status of "0" wins over the caller: auto-login is
        // disabled and background login turned off.
        String gestureStatus = KeySpace.getGroupItemPrivate("GESTURELOGIN", "autologin");

        if ("0".equals(gestureStatus)) {
            this.loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_disable);
            this.loginParam.setLoginBackground(false);
        }

        this.loginParam.setThirdPartDeviceID(loginParam.getThirdPartDeviceID());
        return true;
    }

    /**
     * Merges settings, then either authenticates silently through the native layer or opens
     * LoginAuthActivity and blocks until notifySendMessage releases it. Silent success or silent
     * failure returns the native code at once. Every path through the activity returns 0. The
     * method holds the instance monitor for its whole run, including the wait.
     */
    public synchronized int doGatewayAuthenticationSync(Context context,
                                                        LoginParam loginParam) {
        int ret = 0;

        if (loginParam == null) {
            Log.e(LOGTAG, "[force print] do gateway authentication without input param");
        }else {
            Log.e(LOGTAG, "[force print] do gateway authentication with input param");

            // An empty user name with a non-empty password is rejected with 2 before any native
            // call.
            if (null != loginParam.userInfo && (loginParam.userInfo.userName == null || loginParam.userInfo.userName.isEmpty())
                    && null != loginParam.userInfo.password && !loginParam.userInfo.password.isEmpty())
                return 2;
        }

        boolean openMdmTask = false;
        // Each call starts from the native copy of the settings, so any cached param is discarded
        // before merging.
        this.loginParam = nativeGetLoginParam();
        if (this.loginParam != null) {
            Log.e(LOGTAG, "[force print] get native login param");
        }

        updateLoginParam(loginParam);

        if (this.loginParam != null) {
            Log.e(LOGTAG, "[force print] after update gateway authentication with param");
        }

        // The cached param is null here only if updateLoginParam did not create one, which yields
        // 273.
        if (null == this.loginParam) {
            return 273;
        }
        String gestureStatus = KeySpace.getGroupItemPrivate("GESTURELOGIN", "autologin");
        // With the MDM check on and the native check returning 0, no authentication is tried; ret
        // stays 0 and the activity opens with openMdmTask true.
        if (this.loginParam.isCheckMdmWhenLogin() && (0 == nativeCheckMDMValid())) {

            Log.e(LOGTAG, "doGatewayAuthenticationSync: mdm unvalid goto loginauth");
            openMdmTask = true;
            Log.e(LOGTAG, "doGatewayAuthenticationSync: mdm unvalid set  openMdmTask true");
        } else if ("0".equals(gestureStatus) || (true == this.loginParam.isLoginBackground()) ||
                (LoginParam.AutoLoginType.auto_login_disable.getType() != this.loginParam.getAutoLoginType().getType())) {
            // The install check runs before the root check. Their codes, -4302 and -1011, are then
            // handled like a native failure below.
            if ((true == this.loginParam.getCheckAnyOfficeWhenLogin()) && !Utils.isAppInstalled(context, this.loginParam.getAnyOfficePackageName())) {
                ret = -4302;
            } else if ((true == this.loginParam.isRootCheck()) && DeviceManager.getInstance().isRoot()) {
                ret = -1011;
            } else {
                Log.i(LOGTAG, "do native gateway authentication with param");
                // The caller's auto-login type is preferred over the merged one, so the gesture
                // override applied during merging does not change this argument when a param was
                // passed.
                LoginParam.AutoLoginType autoLoginType = loginParam != null
                        ? loginParam.getAutoLoginType() : this.loginParam.getAutoLoginType();
                ret = nativeDoGatewayAuthentication(autoLoginType.getType(), this.loginParam);
            }

            // On success the credentials, addresses, suffix and SSO info the native layer ended up
            // with are copied back, and gatewayIP is set to the current gateway address with its
            // port.
            if (ret == 0) {
                LoginParam loginParamRet = nativeGetLoginParam();
                if (loginParamRet != null) {
                    LoginParam.UserInfo userInfoRet = loginParamRet.getUserInfo();
                    if (userInfoRet != null) {
                        this.loginParam.getUserInfo().userName = userInfoRet.userName;
                        this.loginParam.getUserInfo().password = userInfoRet.password;
                        this.loginParam.getUserInfo().domain = userInfoRet.domain;
                    }

                    this.loginParam.setLoginAddressType(loginParamRet.getLoginAddressType());
                    this.loginParam.setLoginAddress(loginParamRet.getLoginAddress());
                    this.loginParam.setInternetAddress(loginParamRet.getInternetAddress());
                    this.loginParam.setIntranetAddress(loginParamRet.getIntranetAddress());
                    this.loginParam.setSuffix(loginParamRet.getSuffix());

                    this.loginParam.setSSOInfo(loginParamRet.getSSOInfo());
                    this.loginParam.gatewayIP = getCurrentGatewayIPandPort();
                }
                // The success time in milliseconds is stored as the unlock time only when the
                // timeout re-login view setting is 2.
                if (TimeOutReLoginManager.getTimeOutReLoginView() == 2) {
                    //登录成功后，将登录时间存储到轻量级存储中
                    String unlock_timelong = String.valueOf(System.currentTimeMillis());
                    Log.e(LOGTAG, "unLockTime is " + unlock_timelong);
                    KeySpace.setGroupItemPrivate("GESTURE", "unlocktime", unlock_timelong);
                }

                Log.e(LOGTAG, "do native gateway authentication with ret " + ret);
                return ret;
            } else if (-110 == ret) {
                Log.e(LOGTAG, "do native gateway authentication with ret " + ret);
            } else if (true == this.loginParam.isLoginBackground()) {
                this.loginParam = null;
                Log.e(LOGTAG, "do native gateway authentication with ret " + ret);
                return ret;
            } else if ("0".equals(gestureStatus) && (!AgentApplication.getInstance().isForeground())) {
                Log.e(LOGTAG, "do native gateway authentication with ret " + ret + "for no Activity in resume.");
                return ret;
            }
        }

        Log.i(LOGTAG, "[force print] do gateway auth , begin to start activity");
        // The activity receives the code to show and whether to start the MDM task.
        Intent intent = new Intent(context, LoginAuthActivity.class);
        intent.putExtra("iRet", ret);
        intent.putExtra("openMdmTask", openMdmTask);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The flag is reset to "wait" and the thread blocks until notifySendMessage changes it.
        // The loop re-checks the flag, so spurious wakeups and interrupts, which are only logged,
        // do not end the wait early.
        synchronized (notify) {
            this.notify[0] = "wait";
            Log.i(LOGTAG, "do gateway auth , notify finish");

            while (this.notify[0].equals("wait")) {
                try {
                    notify.wait();
                } catch (InterruptedException e) {
                    Log.i(LOGTAG, "doGatewayAuthenticationSync() InterruptedException");
                }
            }
            // Once woken the method returns 0, whatever ret held before the activity started.
            return 0;
        }
    }

    /**
     * Uses secure transfer, matching loginSync's default when its param is null.
     */
    public String getAppPolicySync() throws UserNotAuthenticatedException {
        return nativeGetAppPolicy(true);
    }

    public String getAppPolicySync(boolean isUseSecureTransfer) throws UserNotAuthenticatedException {
        return nativeGetAppPolicy(isUseSecureTransfer);
    }

    public LoginParam.SSOInfo getSSOInfo() throws AppNotAuthenticatedException {
        return nativeGetSSOInfo();
    }

    /**
     * Same native call as getSSOInfo under a second name.
     */
    public LoginParam.SSOInfo getSsoInfo() throws AppNotAuthenticatedException {
        return nativeGetSSOInfo();
    }

    /**
     * Replaces the cached param, but the next doGatewayAuthenticationSync reloads it from the
     * native copy before merging.
     */
    public void setLoginParam(LoginParam param) {
        this.loginParam = param;
    }

    /**
     * Reads user info from the native layer, not from the cached param.
     */
    public LoginParam.UserInfo getUserInfo() {
        return nativeGetUserInfo();
    }

    public LoginParam getLoginParam() {
        return this.loginParam;
    }

    public String getEmailAddress() {
        return nativeGetEmailAddress();
    }

    public String getLoginErrorMessage() {
        return nativeGetLoginErrorMessage();
    }

    public int getAddressType() {
        return nativeGetAddressType();
    }

    public String getServiceTicket() {
        return nativeGetServiceTicket();
    }

    public String getBindUser() {
        return nativeGetBindUser();
    }

    /***
     * @return boolean 当前用户是否有证书
     */
    public boolean hasCertificate() {
        return nativeHasCertificate();
    }

    /***
     * @param alias 证书别名。
     * @return X509Certificate 返回沙箱中的证书。
     */
    public X509Certificate getCertificate(String alias) throws AppNotAuthenticatedException, CertificateException {
        byte[] certificate = nativeGetCertificate(alias);
        X509Certificate x509Certificate = CertificateUtils.generateCertificate(true, certificate);
        return x509Certificate;
    }

    /***
     * @param alias     证书别名。
     * @param pinCode   证书导入时保存的pinCode。
     * @return 返回证书的私钥加密后的字节流。
     */
    public byte[] getEncryptedPrivateKey(String alias, String pinCode) throws AppNotAuthenticatedException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {

        if (null == pinCode) {
            pinCode = "";
        }
        // 判断pinCode是否匹配
        String pinCodeFromKS = KeySpace.getGroupItem(GROUNP_CERTIFICATE, "pinCode");
        if (!pinCode.equals(pinCodeFromKS)) {
            Log.e(LOGTAG, "pinCode is not matched, getPrivateKey failed!");
            return null;
        }

        byte[] privateKeyFromDB = nativeGetPrivateKey(alias);
        byte[] keyMaterial = getKey();
        byte[] ivMaterial = getIV();
        if (null == keyMaterial || keyMaterial.length == 0) {
            Log.e(LOGTAG, "keyMaterial is null, getPrivateKey failed!");
            return null;
        }

        if (null == ivMaterial || ivMaterial.length == 0) {
            Log.e(LOGTAG, "ivMaterial is null, getPrivateKey failed!");
            return null;
        }

        byte[] keyData = new byte[16];
        byte[] ivData = new byte[16];
        System.arraycopy(keyMaterial, 0, keyData, 0, 16);
        System.arraycopy(ivMaterial, 0, ivData, 0, 16);

        // 加密证书私钥
        byte[] encryptedPrivateKey = EncryptAESUtil.AES_CBC_Encrypt(privateKeyFromDB, keyData, ivData);

        return encryptedPrivateKey;
    }

    /***
     * @param alias    证书别名。
     * @param p12Data  证书文件字节流。
     * @param password 证书加密口令。
     * @return 返回导入证书是否成功的boolean值。
     */
    public boolean setCertificate(String alias, byte[] p12Data, String password) throws KeyStoreException, CertificateException {
        KeyStore.PrivateKeyEntry privateKeyEntry = CertificateUtils.loadPrivateKeyEntry(p12Data,password);
        if (privateKeyEntry == null) {
            Log.e(LOGTAG,"private key entry is null");
            return false;
        }
        X509Certificate x509Certificate = (X509Certificate)privateKeyEntry.getCertificate();
        RSAPrivateKey privateKey = (RSAPrivateKey)privateKeyEntry.getPrivateKey();

        return setCertificate(alias, x509Certificate, privateKey);
    }

    /***
     * @param alias           证书别名。
     * @param x509Certificate 证书文件二进制字节流。
     * @param privateKey      证书私钥字节流。
     * @return 返回导入证书是否成功的boolean值。
     */
    public boolean setCertificate(String alias, byte[] x509Certificate, byte[] privateKey) throws CertificateException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {
        X509Certificate certificate = CertificateUtils.generateCertificate(x509Certificate);
        RSAPrivateKey rsaPrivateKey = CertificateUtils.generatePrivateKey(privateKey);

        if (certificate == null) {
            Log.e(LOGTAG,"x509 certificate is null");
            return false;
        }
        if (rsaPrivateKey == null) {
            Log.e(LOGTAG,"rsa private key is null");
            return false;
        }

        return setCertificate(alias, certificate, rsaPrivateKey);
    }

    /**
     * save certificate
     */
    public boolean setCertificate(String alias, X509Certificate x509Certificate, RSAPrivateKey privateKey) throws CertificateEncodingException {
        String x509Encoded = CertificateUtils.encodeCertificate(x509Certificate);
        String rsaPrivateKeyEncoded = CertificateUtils.encodePrivateKey(privateKey);

        if (x509Encoded == null) {
            Log.e(LOGTAG,"x509 certificate encoded is null");
            return false;
        }

        if (rsaPrivateKeyEncoded == null) {
            Log.e(LOGTAG,"private key encoded is null");
            return false;
        }
        return nativeSetCertificate(alias, x509Encoded, rsaPrivateKeyEncoded);
    }

    /***
     * @param alias           证书别名。
     * @param encryptedP12Data 加密后的证书文件字节流。
     * @param password        证书加密口令。
     * @param pinCode         证书导入时保存的pinCode。
     * @return 返回导入证书是否成功的boolean值。
     */
    public boolean setEncryptedCertificate(String alias, byte[] encryptedP12Data, String password, String pinCode)
            throws KeyStoreException, CertificateException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

        if (null == pinCode) {
            pinCode = "";
        }
        // save pinCode to group's metadata
        KeySpace.setGroupItem(GROUNP_CERTIFICATE, "pinCode", pinCode);

        byte[] keyMaterial = getKey();
        byte[] ivMaterial = getIV();

        if (null == keyMaterial || keyMaterial.length == 0) {
            Log.e(LOGTAG, "keyMaterial is null, setEncryptedCertificate failed!");
            return false;
        }
        if (null == ivMaterial || ivMaterial.length == 0) {
            Log.e(LOGTAG, "ivMaterial is null, setEncryptedCertificate failed!");
            return false;
        }

        byte[] keyData = new byte[16];
        byte[] ivData = new byte[16];
        System.arraycopy(keyMaterial, 0, keyData, 0, 16);
        System.arraycopy(ivMaterial, 0, ivData, 0, 16);

        // decrypt p12Data
        byte[] decryptedP12Data = EncryptAESUtil.AES_CBC_Decrypt(encryptedP12Data, keyData, ivData);
        if (null == decryptedP12Data || decryptedP12Data.length == 0) {
            Log.e(LOGTAG, "Decrypt p12Data is null, setEncryptedCertificate failed!");
            return false;
        }

        // save p12Data to sandbox
        if (!setCertificate(alias, decryptedP12Data, password)) {
            Log.e(LOGTAG, "p12Data save sandbox failed, setEncryptedCertificate failed!");
            return false;
        }

        return true;
    }

    private byte[] getIV() {
        return nativeGetIV();
    }

    private byte[] getKey() {
        return nativeGetKey();
    }

    /**
     * A repeated key replaces its earlier description, and the method returns true every time.
     */
    public boolean addCustomSetting(String key, String description) {
        if (null == customSettingView) {
            customSettingView = new HashMap<String, String>();
        }
        customSettingView.put(key, description);
        return true;
    }

    /**
     * Returns null before the first addCustomSetting call; otherwise returns the map this class
     * itself writes to.
     */
    public HashMap<String, String> getCustomSettingView() {
        return customSettingView;
    }

    public void setDisplayVersion(String versionString) {
        version = versionString;
    }

    public String getDisplayVersion() {
        return version;
    }

    /**
     * Empty until setDisplayVersion is called.
     */
    private String version = "";

    /**
     * 设置自定义错误码和错误码对应的中文错误信息。
     *
     * @param chErrorCodeMap : 自定义错误码和错误码对应的中文错误信息
     */
    public void setChMsgByErrorCode(HashMap<Integer, String> chErrorCodeMap) {
        // Forwards the map to the CommonErrorCode singleton.
        CommonErrorCode.getInstance().setChMsgByErrorCode(chErrorCodeMap);
    }

    /**
     * 设置自定义错误码和错误码对应的英文错误信息。
     *
     * @param enErrorCodeMap : 自定义错误码和错误码对应的英文错误信息
     */
    public void setEnMsgByErrorCode(HashMap<Integer, String> enErrorCodeMap) {
        // Forwards the map to the CommonErrorCode singleton.
        CommonErrorCode.getInstance().setEnMsgByErrorCode(enErrorCodeMap);
    }

    public void clearSSOSession() {
        nativeClearSSOSession();
    }

    /**
     * True only when the native call returns 0.
     */
    public boolean setTicket(String setTicket) {
        if (0 == nativeSetTicket(setTicket))
            return true;

        return false;
    }

    public void clearTicket() {
        nativeClearTicket();
    }

    //登出
    public int logoutUnifiedAccount(UAlogoutOption logoutOption) {
        if (logoutOption == null) {
            return -1007;
        }
        // The stored user info is cleared only when a login param is present.
        if (loginParam != null) {
            loginParam.setUserInfo(null);
        }

        // The stored callback is replaced only when the option carries one.
        if (logoutOption.getCallback() != null) {
            setLoginCallback(logoutOption.getCallback());
        }
//根据选项决定登出时是否清理session
        int iret = (true == logoutOption.isCleanSession()) ? nativeLogoutUACleanSession(LOGOUT_UA_CLEANSESSION_ENABLE)
                : nativeLogoutUACleanSession(LOGOUT_UA_CLEANSESSION_DISABLE);
        if (iret == 0) {
            // The login screen is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK, and only when the option does not ask for a background
            // logout.
            if (!logoutOption.isBackgroud()) {
                Intent loginAuthActivity = new Intent();
                loginAuthActivity.setClass(SDKContext.getInstance().getAppContext(), LoginAuthActivity.class);
                loginAuthActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SDKContext.getInstance().getAppContext().startActivity(loginAuthActivity);
            }
            return LOGOUT_UA_SUCCESS;
        } else {
            return LOGOUT_UA_FAILED;
        }
    }

    //登出
    public boolean logoutUnifiedAccount(boolean background, LoginCallback callback) {
        if (loginParam != null) {
            loginParam.setUserInfo(null);
        }
        int iret = nativeLogoutUnifiedAccount();
        if (iret == 0) {
            if (!background) {
                setLoginCallback(callback);
                Intent loginAuthActivity = new Intent();
                loginAuthActivity.setClass(SDKContext.getInstance().getAppContext(), LoginAuthActivity.class);
                loginAuthActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SDKContext.getInstance().getAppContext().startActivity(loginAuthActivity);
            }
            return true;
        } else
            return false;
    }

    public int SetMdmEndFlag() {
        return nativeSetMdmEndFlag();
    }

    /**
     * Native logout only; the cached user info and the UI are left untouched.
     */
    public boolean logoutUnifiedAccount() {
        int iret = nativeLogoutUnifiedAccount();
        if (iret == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Native entry points behind the methods above; several wrappers return their results
     * unchanged.
     */
    private native void nativeAddTrustCAModulus(String modulus);

    private native String nativeAuthErrorMsg();

    private native int nativeCheckBindEx(LoginParam param);

    private native void nativeClearSSOSession();

    public native int nativeDoGatewayAuthentication(int autoLoginType,
                                                    LoginParam param);

    private native String nativeGetAppPolicy(boolean isUseSecureTransfer);

    private native String nativeGetLoginErrorMessage();

    private native int nativeGetAddressType();

    private native LoginParam.UserInfo nativeGetUserInfo();

    private native String nativeGetEmailAddress();

    private native String nativeGetServiceTicket();


    private native String nativeGetBindUser();


    private native boolean nativeHasCertificate();

    private native byte[] nativeGetCertificate(String alias) throws AppNotAuthenticatedException;

    private native byte[] nativeGetPrivateKey(String alias) throws AppNotAuthenticatedException;

    private native byte[] nativeGetIV();

    private native byte[] nativeGetKey();

    private native int nativeDoAppAuthenticationWithoutParam();

    private native int nativeDoAppAuthentication(String ips, int ipsport,
                                                 String ipi, int ipiport);


    private native int nativeSetMdmEndFlag();

    private native String nativeGetUnifiedAccount();

    private native int nativeGetUnifiedAccountStatus(String userName);

    private native String nativeGetCurrentGatewayIp();

    private native String nativeGetCurrentGatewayIpPort();

    private native String nativeGetLoginIP();

    private native int nativeGetDeviceType();

    private native void nativeClearTicket();

    private native int nativeLogoutUnifiedAccount();

    private native int nativeLogoutUACleanSession(int cleanSessionStatus);

    private native void nativeRemoveAllTrustCAs();

    private native LoginParam.SSOInfo nativeGetSSOInfo();

    private native boolean nativeSetCertificate(String alias, String x509Encoded, String privateKeyEncoded);

    private native int nativeSetTicket(String ticket);

    public native LoginParam nativeGetLoginParam();

    public native int nativeLoginWithoutGatewayAuthentication(String userName);

    private native int nativeGetAppAuthResult();

    public native int nativeCheckMDMValid();

    /**
     * Values passed to nativeLogoutUACleanSession to choose whether the session is cleaned.
     */
    private static final int LOGOUT_UA_CLEANSESSION_ENABLE = 1;
    private static final int LOGOUT_UA_CLEANSESSION_DISABLE = 0;

    /**
     * Results of logoutUnifiedAccount(UAlogoutOption); success is 1 here although the native call
     * reports success as 0.
     */
    private static final int LOGOUT_UA_SUCCESS = 1;
    private static final int LOGOUT_UA_FAILED = 0;

    private static final int ERROR_CODE_NO_USER_CONFIG = -3006;
    private static final int ERROR_CODE_NO_GATEWAY_CONFIG = -3007;


    /**
     * Bound to the main looper when the class loads, so dialogs built in doCheckPswOverdue run on
     * the UI thread whichever thread posts the code.
     */
    private static Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LoginAgent.doCheckPswOverdue(msg.what);
        }
    };

    /**
     * Safe to call from any thread: the code travels in Message.what and is handled later on the
     * main thread.
     */
    public static void checkPswOverdue(int msgCode) {
        Message message = new Message();
        message.what = msgCode;
        myHandler.sendMessage(message);
    }

    /**
     * Finds the current activity through Utils.getGlobleActivity, whose reflection exceptions are
     * each logged and end the method. Code 4301 shows the get_anyoffice_password_will_overdue
     * text, and 4300 shows get_anyoffice_password_overdue. Any other code, or a null activity,
     * shows nothing.
     */
    public static void doCheckPswOverdue(final int msgCode) {
        final Activity activity;
        try {
            activity = Utils.getGlobleActivity();
        } catch (ClassNotFoundException e) {
            Log.e(LOGTAG, "doCheckPswOverdue " + e.getMessage());
            return;
        } catch (IllegalArgumentException e) {
            Log.e(LOGTAG, "doCheckPswOverdue " + e.getMessage());
            return;
        } catch (SecurityException e) {
            Log.e(LOGTAG, "doCheckPswOverdue " + e.getMessage());
            return;
        } catch (IllegalAccessException e) {
            Log.e(LOGTAG, "doCheckPswOverdue " + e.getMessage());
            return;
        } catch (InvocationTargetException e) {
            Log.e(LOGTAG, "doCheckPswOverdue " + e.getMessage());
            return;
        } catch (NoSuchMethodException e) {
            Log.e(LOGTAG, "doCheckPswOverdue " + e.getMessage());
            return;
        } catch (NoSuchFieldException e) {
            Log.e(LOGTAG, "doCheckPswOverdue " + e.getMessage());
            return;
        }

        if (msgCode == 4301 && activity != null) {

            // The dialog's only button just dismisses it.
            final CustomAlertDialog alertDialog = new CustomAlertDialog(activity, activity);
            alertDialog.setMessage(SDKStrings.getInstance().get_anyoffice_password_will_overdue());
            alertDialog.setPositiveButton(SDKStrings.getInstance().get_anyoffice_common_confirm(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else if (msgCode == 4300 && activity != null) {
            final CustomAlertDialog alertDialog = new CustomAlertDialog(activity, activity);
            alertDialog.setMessage(SDKStrings.getInstance().get_anyoffice_password_overdue());
            alertDialog.setPositiveButton(SDKStrings.getInstance().get_anyoffice_common_confirm(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * A value that Utils.isEmpty reports as empty becomes null; otherwise the native layer is
     * queried again and that second result is returned.
     */
    public String getUnifiedAccount() {

        if (Utils.isEmpty(nativeGetUnifiedAccount())) {
            return null;
        }
        return nativeGetUnifiedAccount();
    }

    /**
     * Native codes 0, 1 and 2 map to NORMOL, LOGOUT and CHANGE; any other value, negative ones
     * included, maps to ERROR.
     */
    public UnifiedAccountStatus GetUnifiedAccountStatus(String account) {

        int status = nativeGetUnifiedAccountStatus(account);

        if (status == 0) return UnifiedAccountStatus.UNIFIED_ACCOUNT_NORMOL;
        if (status == 1) return UnifiedAccountStatus.UNIFIED_ACCOUNT_LOGOUT;
        if (status == 2) return UnifiedAccountStatus.UNIFIED_ACCOUNT_CHANGE;
        return UnifiedAccountStatus.UNIFIED_ACCOUNT_ERROR;
    }

    public String getCurrentGatewayIP() {
        return nativeGetCurrentGatewayIp();
    }

    public String getCurrentGatewayIPandPort() {
        return nativeGetCurrentGatewayIpPort();
    }

    public String getLoginIP() {
        return nativeGetLoginIP();
    }

    public int getDeviceType() {
        return nativeGetDeviceType();
    }

    public void addTrustCAModulus(String modulus) {
        nativeAddTrustCAModulus(modulus);
    }

    public void removeAllTrustCAs() {
        nativeRemoveAllTrustCAs();
    }

    /**
     * Either address is enough to proceed; a null param or two null addresses return
     * ASSERT_BINDED_OTHERERR without a native call.
     */
    public int checkBindWith(LoginParam param) {
        if ((param == null) || ( (param.getInternetAddress() == null) && (param.getIntranetAddress() == null))) {
            Log.e(LOGTAG, "checkBindWith loginParam or Gateway ip is null.");
            return ASSERT_BINDED_OTHERERR;
        }
        return nativeCheckBindEx(param);
    }

    public String authErrorMsg() {
        return nativeAuthErrorMsg();
    }
}
