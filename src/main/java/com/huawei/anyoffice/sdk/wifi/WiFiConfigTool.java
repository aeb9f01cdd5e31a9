/*
 * Runs a Wi-Fi profile setup through native calls, one step at a time. The constructor starts the
 * native layer with the app's package name. configureWiFiAsync then starts a chain of AsyncTask
 * steps: configuration, then certificate or no-certificate, then install. Each step runs one
 * native call in the background and picks the next step on the main thread. The protected methods
 * take data from the native layer (their log text calls it C) and fill the shared configuration
 * and certificate fields, which later steps read and pass to the callback. The chain goes on only
 * while a step returns WIFI_OK and the callback, if any, returns true.
 */
package com.huawei.anyoffice.sdk.wifi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.anyoffice.sdk.keyspace.DeviceIdInfo;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants are grouped by the method or stage that reports them, and values repeat across groups
 * (4 appears in three groups, 0 in several), so a number only has meaning together with where it
 * came from.
 */
public class WiFiConfigTool {

    /**
     * 成功
     */
    public static final int WIFI_OK = 0;

    /**
     * 获取用户信息失败
     */
    public static final int WIFI_GET_USERINFO_FAILED = 1;

    /**
     * 网络异常
     */
    public static final int WIFI_NETWORK_ERROR = 2;

    /**
     * 异常配置
     */
    public static final int WIFI_EXCEPTION_CONFIG = 3;

    /**
     * 其他错误
     */
    public static final int WIFI_OTHER_ERROR = 5;

    /**
     * 读取本地文件失败
     */
    public static final int WIFI_READ_LOCAL_FILE_FAILED = 6;

    /**
     * 服务器网关配置错误
     */
    public static final int WIFI_GATEWAY_CONFIG_ERROR = 7;

    /**
     * 证书操作失败
     */
    public static final int WIFI_OP_FAIL_CERT = 9;

    /**
     * 操作失败，传参为空
     */
    public static final int WIFI_OP_FAIL_NULLPARAMETERS = 10;

    /**
     * 传参错误，有乱码
     */
    public static final int WIFI_OP_FAIL_BADDATA = 11;

    /**
     * 操作失败，非法请求
     */
    public static final int WIFI_OP_BAD_REQUEST = 13;

    /**
     * 内部异常
     */
    public static final int WIFI_OP_INTERNAL_EXCEPTION = 12;

    /**
     * mdm模块未启用
     */
    public static final int WIFI_MDMMODULE_NOT_ENABLE = 14;

    /**
     * wifi配置状态：已安装，并且是最新版本
     */
    public static final int WIFI_CONFIG_STATE_INSTALLED = 0;

    /**
     * wifi配置状态：未安装
     */
    public static final int WIFI_CONFIG_STATE_UNINSTALLED = 1;

    /**
     * wifi配置状态：已安装，但不是最新版本
     */
    public static final int WIFI_CONFIG_STATE_UPDATE = 2;

    /**
     * wifi配置状态：未配置
     */
    public static final int WIFI_CONFIG_STATE_UNCONFIG = 3;

    /**
     * wifi证书状态：未安装
     */
    public static final int WIFI_CONFIG_STATE_CERT_UNFOUND = 4;

    /**
     * 未取得安装结果
     */
    public static final int WIFI_CONFIG_NOT_INSTALLED = 4;

    /**
     * 安装成功
     */
    public static final int WIFI_CONFIG_INSTALL_OK = 0;

    /**
     * 安装失败
     */
    public static final int WIFI_CONFIG_INSTALL_ERROR = 1;

    /**
     * 调用系统Wi-Fi配置证书界面失败
     */
    public static final int WIFI_CONFIG_INSTALL_CERTERROR = 4;

    /**
     * 调用系统Wi-Fi配置界面失败
     */
    public static final int WIFI_CONFIG_INSTALL_SETTINGERROR = 5;

    /**
     * 证书头
     */
    public static final String certBegin = "-----BEGIN CERTIFICATE-----\n";

    /**
     * 证书尾
     */
    public static final String certEnd = "\n-----END CERTIFICATE-----";

    /**
     * 处理成功
     */
    public static final int VOS_OK = 0;

    /**
     * 处理失败
     */
    public static final int VOS_ERR = 1;

    private static final String TAG = "WIFI_SDK:WiFiConfigTool";

    /**
     * Used to start the certificate installer activity.
     */
    private Context context;

    private WiFiConfigManager wifiConfigManager;

    /**
     * Created once and never replaced; setWiFiConfigData overwrites its fields on each
     * configuration response, and isNoCertificate reads it.
     */
    private WiFiConfiguration configuration = new WiFiConfiguration();

    /**
     * Stays null until setWiFiCertData parses a certificate; a failed parse leaves the earlier
     * value in place.
     */
    private X509Certificate certificate = null;

    /**
     * Set by configureWiFiAsync so that setInstallWiFiConfigState can report to the same callback
     * the task chain uses.
     */
    private IWiFiCallback wiFiCallback = null;

    /**
     * If still null when the configuration step runs, it is built from the login state and kept,
     * so later runs reuse it.
     */
    private WiFiConfigOptions configOptions = null;

    /**
     * WiFi证书申请，申请成功
     */
    public static final int WIFI_APPLYCERT_OK = 0;

    /**
     * WiFi证书申请，获取用户信息失败
     */
    public static final int WIFI_APPLYCERT_USERINFO_FAILED = 1;

    /**
     * WiFi证书申请，网络异常
     */
    public static final int WIFI_APPLYCERT_NET_ERR = 2;

    /**
     * WiFi证书申请，异常配置
     */
    public static final int WIFI_APPLYCERT_EXCEPTION_CONFIG = 3;

    /**
     * WiFi证书申请，其他错误
     */
    public static final int WIFI_APPLYCERT_OTHER_ERROR = 5;

    /**
     * Leaves context and manager null, so no instance from here could start activities.
     */
    private WiFiConfigTool() {
    }

    /**
     * Creates the manager before native init, and passes the application's package name, not the
     * caller's context name, to the native layer.
     */
    public WiFiConfigTool(Context context) {
        this.context = context;
        wifiConfigManager = new WiFiConfigManager(context);
        String packageName = context.getApplicationContext().getPackageName();
        Log.i(TAG, "package name from third party: " + packageName);

        nativeInitWifi(packageName);
    }

    /**
     * Only takes effect if called before the configuration step runs; otherwise default options
     * are built from the logged-in user.
     */
    public void setConfigOptions(WiFiConfigOptions options) {
        configOptions = options;
    }

    /**
     * Returns at once; results arrive later on the main thread through the callback's methods,
     * step by step.
     */
    public void configureWiFiAsync(IWiFiCallback callback) {
        this.wiFiCallback = callback;

        WifiConfigureAsyncTask task = new WifiConfigureAsyncTask(callback);
        task.execute(WifiConfigureAsyncTask.REQUEST_CONFIGURATION);
    }

    /**
     * Returns the native result unchanged; no mapping is done here.
     */
    public int checkWiFiConfigState() {
        return nativeCheckWiFiConfigState();
    }

    public int wipeWiFiConfig() {
        return nativeWipeWiFiConfig();
    }

    /**
     * Reports only whether the installer activity could be started (VOS_OK), not whether the
     * install succeeded; VOS_ERR is returned only when no matching activity is found.
     */
    protected int installCert(String certFileName, byte[] certData, int certType, String certPassword) {
        try {
            Log.i(TAG, "installCert start");
            Intent intent = new Intent(context, WiFiCertInstaller.class);

            Bundle bundle = new Bundle();
            bundle.putString("certFileName", certFileName);
            bundle.putByteArray("certdata", certData);
            // 证书类型为1时携带证书密码
            if (1 == certType) {
                // Only type 1 carries a password; for any other type the bundle has no
                // "fortifyPassword" key.
                bundle.putString("fortifyPassword", certPassword);
            }
            intent.putExtras(bundle);

            // Android needs a new task when an activity is started from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return VOS_OK;
        } catch (ActivityNotFoundException exception) {
            Log.e(TAG, "ActivityNotFoundException error: " + exception.getMessage());
            return VOS_ERR;
        }
    }

    /**
     * Posts to the main looper so onWiFiConfigureCompleted always runs on the UI thread, whatever
     * thread calls this; with no callback it does nothing, and it always returns VOS_OK.
     */
    protected int setInstallWiFiConfigState(final int stateCode) {
        if (null != wiFiCallback) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "setInstallWiFiConfigState: stateCode=" + stateCode);
                    wiFiCallback.onWiFiConfigureCompleted(stateCode);
                }
            };
            mainHandler.post(runnable);
        }
        return VOS_OK;
    }

    protected int setWiFiConfigData(String json) {
        Log.i(TAG, "wifi config json from c received");

        // Only the JSONObject constructor can throw here, so on bad JSON no field of configuration
        // has been changed yet.
        try {
            JSONObject object = new JSONObject(json);
            configuration.setSsid(object.optString("ssid"));
            // optInt gives 0 for a missing or non-numeric key, so "hidden":1 gives true while a
            // missing key or "hidden":2 gives false; missing strings become "".
            configuration.setHiddenSsid(object.optInt("hidden") == 1);
            configuration.setAutoJoin(object.optInt("autoJoin") == 1);
            configuration.setDisplayName(object.optString("displayName"));
            configuration.setDescription(object.optString("description"));
            configuration.setEncryptionType(object.optString("encryptionType"));
            configuration.setSecurityType(object.optInt("securityType"));
            configuration.setSecurityPassword(object.optString("securityPassword"));
            String eap = object.optString("eap");
            // The match is case-sensitive, so "leap" is passed through unchanged.
            if (eap.equals("LEAP")) {
                // LEAP按PWD类型处理
                eap = "PWD";
            }
            configuration.setEap(eap);
            configuration.setPhase2(object.optString("phase2"));
            configuration.setIdentity(object.optString("identity"));
            configuration.setIPassword(object.optString("iPassword"));
            configuration.setCaCert(object.optString("caCert"));
            configuration.setClientCert(object.optString("clientCert"));
            configuration.setPrivateKey(object.optString("privateKey"));
            return VOS_OK;
        } catch (JSONException e) {
            Log.e(TAG, "setWiFiConfigData json parse error: " + e);
            return VOS_ERR;
        }
    }

    protected int setWiFiCertData(String certData) {
        // An empty or null body returns VOS_ERR and leaves the current certificate untouched.
        if (TextUtils.isEmpty(certData)) {
            return VOS_ERR;
        }

        // Wraps the bare base64 body into PEM form, e.g. "<body>" becomes the BEGIN line, the
        // body, then the END line, which CertificateFactory can parse.
        String cert = certBegin + certData + certEnd;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(cert.getBytes("UTF-8"));
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            certificate = (X509Certificate) certFactory.generateCertificate(in);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "setWiFiCertData unsupportedencoding exception.");
        } catch (CertificateException e) {
            Log.e(TAG, "setWiFiCertData certificate exception.");
        }
        // Returns VOS_OK even when encoding or parsing failed; those cases are only logged.
        return VOS_OK;
    }

    /**
     * c层响应wifi配置结果
     *
     * @param type       请求类型, 配置，安装等
     * @param resultCode 结果码
     * @param json       json字符串
     * @return 响应状态码
     */
    protected int wifiConfigResponse(int type, int resultCode, String json) {
        // Passes the request type, code and JSON to WiFiConfigManager and returns its status.
        return wifiConfigManager.response(type, resultCode, json);
    }

    /**
     * 是否不需要装证书
     *
     * @return true，配置中既无CA证书也无客户端证书；否则false
     */
    public boolean isNoCertificate() {
        // configuration is set when the object is created and is never reassigned, so this branch
        // is always taken.
        if (configuration != null) {
            return TextUtils.isEmpty(configuration.getCaCert()) && TextUtils.isEmpty(configuration.getClientCert());
        }

        return false;
    }

    private native void nativeInitWifi(String packageName);

    /**
     * Receives the options built or set on the Java side; its return value becomes the
     * configuration step's result code.
     */
    private native int nativeGetWiFiConfig(WiFiConfigOptions options);

    private native int nativeGetCert();

    private native int nativeCheckWiFiConfigState();

    private native int nativeWipeWiFiConfig();

    private native int nativeInstallConfigAndCert();

    /**
     * 异步任务，获取WiFi信息
     */
    private class WifiConfigureAsyncTask extends AsyncTask<Integer, Void, Integer[]> {
        /**
         * Step codes are passed to execute and come back in result[0], so onPostExecute knows
         * which step just finished.
         */
        private static final int REQUEST_CONFIGURATION = 0;

        private static final int REQUEST_CERTIFICATE = 1;

        private static final int NO_CERTIFICATE = 2;

        private static final int INSTALL_CONFIG_CERT = 99;

        /**
         * No case in doInBackground handles this code, so a FINISHED task returns
         * WIFI_OTHER_ERROR, and onPostExecute stops the chain when it sees it.
         */
        private static final int FINISHED = -1;

        private IWiFiCallback callback;

        /**
         * 构造函数
         *
         * @param cb 回调接口
         */
        public WifiConfigureAsyncTask(IWiFiCallback cb) {
            // A null callback is allowed; steps then go on based on the result code alone.
            callback = cb;
            if (cb == null) {
                Log.w(TAG, "callback is null.");
            }
        }

        @Override
        protected Integer[] doInBackground(Integer... params) {
            // Exactly one step code per execution is required.
            if (params == null || params.length != 1) {
                throw new IllegalArgumentException();
            }
            int step = params[0];
            // Stays WIFI_OTHER_ERROR for a step with no case, such as FINISHED.
            int response = WIFI_OTHER_ERROR;
            switch (step) {
                case REQUEST_CONFIGURATION:
                    if (configOptions == null) {
                        Log.i(TAG, "wifi config options is null, will use defualt options");
                        LoginParam.UserInfo userInfo = LoginAgent.getInstance().getUserInfo();
                        // Without a logged-in user the native request is skipped and the step
                        // reports WIFI_GET_USERINFO_FAILED, which stops the chain after the
                        // configuration callback.
                        if (null == userInfo) {
                            Log.i(TAG, "user information is null, not logined.");
                            response = WIFI_GET_USERINFO_FAILED;
                            break;
                        } else {
                            String deviceID = DeviceIdInfo.getDeviceId();
                            String macAddress = LoginAgent.getInstance().getWifi_mac_id();
                            // Null MAC or email become empty strings so the options always hold
                            // non-null values.
                            if (macAddress == null) {
                                macAddress = "";
                            }
                            String userEmailID = LoginAgent.getInstance().getEmailAddress();
                            if (userEmailID == null) {
                                userEmailID = "";
                            }
                            configOptions = new WiFiConfigOptions(deviceID, macAddress, userEmailID, userInfo.userName);
                        }
                    }
                    Log.i(TAG, "begin request wifi configuration, options is: " + configOptions.toString());
                    response = nativeGetWiFiConfig(configOptions);
                    break;
                case REQUEST_CERTIFICATE:
                    Log.i(TAG, "begin request wifi certificate.");
                    response = nativeGetCert();
                    break;
                case NO_CERTIFICATE:
                    Log.i(TAG, "no wifi certificate.");
                    // The native certificate call still runs here, but its result is replaced with
                    // WIFI_OK in onPostExecute.
                    response = nativeGetCert();
                    break;
                case INSTALL_CONFIG_CERT:
                    Log.i(TAG, "begin install wifi configuration and certificate.");
                    response = nativeInstallConfigAndCert();
                    break;
                default:
                    break;
            }
            // result[0] is the step and result[1] its code; onPostExecute needs both to choose the
            // next step.
            Integer[] result = new Integer[2];
            result[0] = step;
            result[1] = response;
            return result;
        }

        @Override
        protected void onPostExecute(Integer[] result) {
            if (result[0] == FINISHED) {
                Log.i(TAG, "wifi configure finished");
                return;
            }
            int resultCode = result[1];
            Log.i(TAG, "current step: " + result[0] + ", result code: " + resultCode);
            int nextTask = FINISHED;
            boolean callbackResult = false;
            switch (result[0]) {
                case REQUEST_CONFIGURATION:
                    if (callback != null) {
                        // The callback's return value decides whether the chain goes on to the
                        // certificate step.
                        callbackResult = callback.onConfigurationReceived(configuration, resultCode);
                    }
                    // Reads configuration as filled by setWiFiConfigData during the step just
                    // done; e.g. caCert "" and clientCert "" lead to NO_CERTIFICATE.
                    nextTask = isNoCertificate() ? NO_CERTIFICATE : REQUEST_CERTIFICATE;
                    Log.i(TAG, "configuration received, callback return: " + callbackResult);
                    break;
                case REQUEST_CERTIFICATE:
                    if (callback != null) {
                        // certificate may be null here if nothing was parsed or parsing failed.
                        callbackResult = callback.onCertificateReceived(certificate, resultCode);
                    }
                    Log.i(TAG, "certificate received, callback return: " + callbackResult);
                    nextTask = INSTALL_CONFIG_CERT;
                    break;
                case NO_CERTIFICATE:
                    Log.i(TAG, "certificate callback is ignored, reset result code as OK");
                    nextTask = INSTALL_CONFIG_CERT;
                    // Forcing OK and true makes the install step run whatever the native
                    // certificate call returned.
                    resultCode = WIFI_OK;
                    callbackResult = true;
                    break;
                case INSTALL_CONFIG_CERT:
                    // 当安装配置和证书结果为WIFI_EXCEPTION_CONFIG时，需要设置配置安装失败状态
                    if (resultCode == WiFiConfigTool.WIFI_EXCEPTION_CONFIG) {
                        setInstallWiFiConfigState(resultCode);
                        Log.i(TAG, "result code is WIFI_EXCEPTION_CONFIG, need set install state code");
                    }
                    // nextTask stays FINISHED, so on WIFI_OK one more task runs with FINISHED and
                    // ends the chain.
                    break;
                default:
                    break;
            }

            // 只有返回成功且回调允许时，才继续下一步
            if (resultCode == WIFI_OK && (callback == null || callbackResult)) {
                // A fresh task is needed because an AsyncTask instance can be executed only once.
                WifiConfigureAsyncTask task = new WifiConfigureAsyncTask(callback);
                task.execute(nextTask);
            }
        }
    }
}
