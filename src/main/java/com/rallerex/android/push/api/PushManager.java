/*
 * Connects an app to a push service and registers the device with a registration server. A lazily
 * created singleton reads the push endpoint and the registration server from the app's meta-data,
 * starts or stops PushService through intents, and posts JSON requests that bind or unbind users
 * and groups. Results come back through a static PushCallBack, so init should run before any
 * register call. On HUAWEI and XIAOMI devices a Handler polls once per second for a vendor token
 * before registering. validate caches an MD5 sign in a static AtomicReference, and stopWork clears
 * it.
 */
package com.rallerex.android.push.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiClient;
import com.rallerex.android.common.util.Base64;
import com.rallerex.android.push.Endpoint;
import com.rallerex.android.push.internal.PushService;
import com.rallerex.android.push.serializer.JSONUtil;
import com.rallerex.android.push.util.StringUtils;
import com.rallerex.android.push.util.Utility;
import com.rallerex.push.tool.DeviceUUID;
import com.rallerex.push.tool.UserConnectUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds static state shared by every instance: context, endpoint, callBack, receiver and signer.
 * The HTTP client, registration URL and chosen endpoint belong to the single cached instance.
 */
public class PushManager implements PushConstants {
    private static final String TAG = "PushManager";

    /**
     * Created on the first getInstance call and never reset, so the context passed to later calls
     * is ignored.
     */
    private static PushManager instance = null;
    /**
     * Set only by the constructor. Every request and stopWork's broadcast read it, so getInstance
     * must have run with a non-null context first.
     */
    private static Context context;
    /**
     * Read from the "endpoint" meta-data and handed to startWork by connect.
     */
    private static String endpoint;
    private AsyncHttpClient asyncHttpClient = null;
    /**
     * Static, so the last init call replaces the callback for all code, including
     * NetWorkStateReceiver.
     */
    private static PushCallBack callBack;
    /**
     * startWork registers a fresh receiver and overwrites this reference on every call; stopWork
     * unregisters it and sets it to null.
     */
    private static NetWorkStateReceiver reciever;
    private String regUrl = "";
    /**
     * The entry picked by getRegServer, reused by getRegPort so the host and the port come from
     * the same entry.
     */
    private Endpoint regEndpoint;

    /**
     * Stays -1 until NetWorkStateReceiver gets a status code while a callback is set.
     */
    private static int netStatusCode = -1;

    public int imStatus () {
        return netStatusCode;
    }

    public static String getEndpoint()
    {
        return endpoint;
    }

    /**
     * Not synchronized. If the first call passes null, the constructor returns early and that
     * instance is still cached without a context or an HTTP client.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }
    /**
     * Writes the static field through this, so every instance and the receiver see the new
     * callback.
     */
    public void init(PushCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * getCacheInfo reports through this interface. onFailure gets an empty JSONObject when the
     * server's error body is not JSON.
     */
    public interface CacheInfoCallBack {
        void onSuccess(int statusCode, JSONObject response);
        void onFailure(int statusCode, JSONObject response);
    }

    private PushManager(Context context) {
        if(context == null) {
            return;
        }
        this.context = context;
        // In debug mode "endpoint_debug" is preferred, and an empty value falls back to
        // "endpoint".
        if(!PushSettings.isDebugMode()) {
            endpoint = Utility.getMetaDataString(this.context, "endpoint");
        } else {
            endpoint = Utility.getMetaDataString(this.context, "endpoint_debug");
            if(TextUtils.isEmpty(endpoint)) {
                endpoint = Utility.getMetaDataString(this.context, "endpoint");
            }
        }
        // regUrl and the port both come from the "regServer" meta-data. If several endpoints are
        // listed, one is picked at random and both the host and the port come from that entry.
        regUrl = getRegServer();
        // These are loopj's arguments: fixNoHttpResponseException off, HTTP port 80, and the
        // registration port as the HTTPS port. This must run after getRegServer because getRegPort
        // reuses the regEndpoint set there.
        asyncHttpClient = new AsyncHttpClient(false, 80, getRegPort());
    }

    /**
     * deviceId becomes "device_token" and endpoint must be a Base64-encoded endpoint list. Returns
     * false on a null context or failed validation. The receiver is registered before validation,
     * so it stays registered even when false is returned.
     */
    public boolean startWork(Context context, String deviceId, String endpoint) {
        if (context == null)
        {
            return false;
        }
        // The application context is used for registerReceiver and startService, and stopWork
        // unregisters through the application context, so both sides use the same context.
        context = context.getApplicationContext();
        PushSettings.context(context);
        Bundle bundle = new Bundle();
        bundle.putString("device_token", deviceId);
        bundle.putString("endpoint", endpoint);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rallerex.android.push.action.NETWORK_STATE_CHANGE");
        reciever = new NetWorkStateReceiver();
        context.registerReceiver(reciever, filter);
        // The app key passed here is the MD5 of the package name. On success validate adds "sign"
        // to the bundle, which is why the bundle is copied into the intent only afterwards.
        if (validate(context, StringUtils.md5String(context.getPackageName()), bundle))
        {
            Intent intent = Utility.createMethodIntent("com.rallerex.android.push.action.METHOD");
            intent.setPackage(context.getPackageName());
            intent.setClass(context, PushService.class);
            // PushService receives the method name, the package name and the bundle extras
            // "device_token", "endpoint" and "sign".
            intent.putExtra("method", "method_bind");
            intent.putExtra("pkg_name", context.getPackageName());
            if (bundle != null)
                intent.putExtras(bundle);
            context.startService(intent);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Keeps order and duplicates. A null list throws a NullPointerException in the for-each loop.
     */
    private JSONArray getGroupNames (List<String> groups) {
        JSONArray array = new JSONArray();
        for (String str:groups) {
            array.put(str);
        }
        return array;
    }

    /**
     * Records the connected flag under the device UUID, then starts work with that UUID as the
     * device token and the meta-data endpoint.
     */
    public void connect() {
        UserConnectUtil.save(DeviceUUID.getMyUUID(context), true);
        startWork(context, DeviceUUID.getMyUUID(context), getEndpoint());
    }

    /**
     * Clears the connected flag for this device UUID, then stops the service and drops the local
     * sign.
     */
    public void disConnect() {
        UserConnectUtil.save(DeviceUUID.getMyUUID(context), false);
        stopWork(context);
    }

    /**
     * The callback parameter shadows the static callBack. A null callback just suppresses the
     * reports.
     */
    public void getCacheInfo(String userName, final CacheInfoCallBack callBack) {
        StringEntity entity = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("userName", userName);
            obj.put("pkgName", context.getPackageName());
            // If building the body throws, the exception is printed and the post still goes out
            // with a null entity.
            entity = new StringEntity(obj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, regUrl + "/athena/psh/queryCacheInfo", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if(callBack != null) {
                            callBack.onSuccess(statusCode, response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if(callBack != null) {
                            callBack.onFailure(statusCode, errorResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                        if(callBack != null) {
                            callBack.onFailure(statusCode, new JSONObject());
                        }
                    }
                });
    }
    
    /**
     * Calls callBack directly, so init must have been called first. The groups are sent as a JSON
     * array under "groupList".
     */
    public void registGroup(String userName, List<String> groupName) {
        if (TextUtils.isEmpty(regUrl))
        {
            callBack.registerGroup(false, "服务器地址错误");
            return;
        }
        JSONArray groupNames = getGroupNames(groupName);
        StringEntity entity = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("userName", userName);
            obj.put("groupList", groupNames);
            entity = new StringEntity(obj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, regUrl + "/athena/psh/bindUser", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        // Maps the body's "status" field: 200 gives an empty message, 400 passes
                        // the server's "errors" string, and anything else, including a missing
                        // status read as 0, gives a fixed message. For example,
                        // {"status":400,"success":false,"errors":"x"} leads to
                        // registerGroup(false, "x").
                        if(jsonObject.optInt("status")==200) {
                            callBack.registerGroup(jsonObject.optBoolean("success"), "");
                        }else if(jsonObject.optInt("status")==400){
                            callBack.registerGroup(jsonObject.optBoolean("success"), jsonObject.optString("errors"));
                        }else {
                            callBack.registerGroup(jsonObject.optBoolean("success"), "未知错误");
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A transport failure with a JSON body always reports false with a fixed
                        // message.
                        callBack.registerGroup(false, "连接服务器失败");
                    }
                });
    }

    /**
     * Unbinds one group, sent as a plain string under "group" rather than a list. Responses follow
     * the same status mapping as registGroup.
     */
    public void unRegistGroup(String userName, String groupName) {
        if (TextUtils.isEmpty(regUrl))
        {
            callBack.unRegisterGroup(false, "服务器地址错误");
            return;
        }
        StringEntity entity = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("userName", userName);
            obj.put("group", groupName);
            entity = new StringEntity(obj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, regUrl + "/athena/psh/unbindUser", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        if(jsonObject.optInt("status")==200) {
                            callBack.unRegisterGroup(jsonObject.optBoolean("success"), "");
                        }else if(jsonObject.optInt("status")==400){
                            callBack.unRegisterGroup(jsonObject.optBoolean("success"), jsonObject.optString("errors"));
                        }else {
                            callBack.unRegisterGroup(jsonObject.optBoolean("success"), "未知错误");
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        callBack.unRegisterGroup(false, "连接服务器失败");
                    }
                });
    }

    /**
     * Identifies the binding by user, device UUID, device type "1" and package name, and posts to
     * unbindUda.
     */
    public void unregistUser(String userName) {
        if (TextUtils.isEmpty(regUrl))
        {
            callBack.unRegisterStatus(false, "服务器地址错误");
            return;
        }
        StringEntity entity = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("userName", userName);
            obj.put("deviceToken", DeviceUUID.getMyUUID(context));
            obj.put("deviceType", "1");
            obj.put("pkgName", context.getPackageName());
            entity = new StringEntity(obj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, regUrl + "/athena/psh/unbindUda", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        if(jsonObject.optInt("status")==200) {
                            callBack.unRegisterStatus(jsonObject.optBoolean("success"), "");
                        }else if(jsonObject.optInt("status")==400){
                            callBack.unRegisterStatus(jsonObject.optBoolean("success"), jsonObject.optString("errors"));
                        }else {
                            callBack.unRegisterStatus(jsonObject.optBoolean("success"), "未知错误");
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        callBack.unRegisterStatus(false, "连接服务器失败");
                    }
                });
    }

    /**
     * Message codes for the handler below. The two wait codes poll for a vendor token, and
     * MSG_WHAT_REGIST performs the registration.
     */
    private final int MSG_WHAT_REGIST = 222;
    private final int MSG_WHAT_WAIT_HUAWEI_TOKEN = 223;
    private final int MSG_WHAT_WAIT_MI_TOKEN = 224;
    /**
     * Built during construction with the no-argument Handler, so it binds to the constructing
     * thread's Looper, and that thread must have one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String brand = Utility.getOsType();
            switch (msg.what) {
                // arg1 counts attempts, starting at 1 from registUser, and each empty check
                // reposts the same data after 1000 ms with arg1 + 1. For example, the check with
                // arg1 = 31 runs about 31 seconds after registUser and gives up.
                case MSG_WHAT_WAIT_HUAWEI_TOKEN : {
                    Message temp = handler.obtainMessage();
                    if(TextUtils.isEmpty(PushApplication.getInstance(context.getApplicationContext()).getHuaweiToken())) {
                        if(msg.arg1 > 30) {
                            Bundle b = msg.getData();
                            // On timeout, registration goes ahead with an empty token and
                            // needRetry true, keeping the "huawei" flag from the bundle.
                            doRegist(b.getString("userName"), "", brand, true, b.getBoolean("huawei"));
                        }else {
                            temp.arg1 = msg.arg1+1;
                            temp.what = msg.what;
                            temp.setData(msg.getData());
                            handler.sendMessageDelayed(temp, 1000);
                        }
                    }else {
                        temp.what = MSG_WHAT_REGIST;
                        handler.sendMessage(temp);
                    }
                    break;
                }
                case MSG_WHAT_WAIT_MI_TOKEN : {
                    Message temp = handler.obtainMessage();
                    if(TextUtils.isEmpty(PushApplication.getInstance(context.getApplicationContext()).getMiToken())) {
                        if(msg.arg1 > 30) {
                            Bundle b = msg.getData();
                            // The Xiaomi path uses the same 30-attempt limit. It also passes the
                            // "huawei" flag, which doRegist consults only for the HUAWEI brand.
                            doRegist(b.getString("userName"), "", brand, true, b.getBoolean("huawei"));
                        }else {
                            temp.arg1 = msg.arg1+1;
                            temp.what = msg.what;
                            temp.setData(msg.getData());
                            handler.sendMessageDelayed(temp, 1000);
                        }
                    }else {
                        temp.what = MSG_WHAT_REGIST;
                        handler.sendMessage(temp);
                    }
                    break;
                }
                case MSG_WHAT_REGIST: {
                    Bundle b = msg.getData();
                    // Reads userName, token and the "huawei" flag from the message data and
                    // registers with needRetry true.
                    doRegist(b.getString("userName"), b.getString("token"), brand, true, b.getBoolean("huawei"));
                    break;
                }
            }

        }
    };

    /**
     * Picks a path by OS brand: HUAWEI and XIAOMI wait for a vendor token through the handler, and
     * any other brand registers at once with no token and no retry.
     */
    public void registUser(String userName) {
        if (TextUtils.isEmpty(regUrl))
        {
            callBack.registerStatus(false, "服务器地址错误", 0);
            return;
        }
		int version = Utility.getEMUI();
		// For example, an EMUI version of 5 or lower gives false, which doRegist turns into the
		// brand "HUAWEIOLD".
		boolean supportNew = version > 5;//是否支持新华为推送接口
        String brand = Utility.getOsType();
        if("HUAWEI".equals(brand)) {
            HuaweiApiClient client = PushApplication.getInstance(context.getApplicationContext()).getClient();
            // The failure is reported and registration still proceeds with an empty token,
            // needRetry true and supportNew false. The caller therefore receives this failure and
            // then the server's result.
            if(client == null || !client.isConnected()) {
                callBack.registerStatus(false, "华为初始化失败", 0);
                doRegist(userName, "", brand, true, false);
                return;
            }
            Message temp = handler.obtainMessage();
            // The attempt count starts at 1. The token stored in the bundle may still be empty
            // when the wait path is taken.
            temp.arg1 = 1;
            Bundle b = new Bundle();
            b.putString("userName", userName);
            b.putString("token", PushApplication.getInstance(context.getApplicationContext()).getHuaweiToken());
            b.putBoolean("huawei", supportNew);
            temp.setData(b);
            if(TextUtils.isEmpty(PushApplication.getInstance(context.getApplicationContext()).getHuaweiToken())) {//重试30次
                temp.what = MSG_WHAT_WAIT_HUAWEI_TOKEN;
                handler.sendMessageDelayed(temp, 1000);
            }else {
                temp.what = MSG_WHAT_REGIST;
                handler.sendMessage(temp);
            }
        }else if("XIAOMI".equals(brand)) {
            Message temp = handler.obtainMessage();
            temp.arg1 = 1;
            Bundle b = new Bundle();
            b.putString("userName", userName);
            b.putBoolean("huawei", supportNew);
            b.putString("token", PushApplication.getInstance(context.getApplicationContext()).getMiToken());
            temp.setData(b);
            if(TextUtils.isEmpty(PushApplication.getInstance(context).getMiToken())) {//重试30次
                temp.what = MSG_WHAT_WAIT_MI_TOKEN;
                handler.sendMessageDelayed(temp, 1000);
            }else {
                temp.what = MSG_WHAT_REGIST;
                handler.sendMessage(temp);
            }
        }else {
            // Non-vendor brands send an empty token with needRetry false, so no fallback request
            // follows.
            doRegist(userName, "", brand, false, false);
        }
    }

    /**
     * The effective "brand" is the last put: HUAWEI with supportNew stays "HUAWEI", HUAWEI without
     * it becomes "HUAWEIOLD", and any other brand is sent unchanged. For example, ("u", "",
     * "HUAWEI", true, false) sends brand "HUAWEIOLD" with an empty qtToken.
     */
    private void doRegist(final String userName, String token, String brand, final boolean needRetry, boolean supportNew){
        StringEntity entity = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("userName", userName);
            obj.put("deviceToken", DeviceUUID.getMyUUID(context));
            obj.put("qtToken", token);
            obj.put("deviceType", "1");
            obj.put("brand", brand);
            if("HUAWEI".equals(brand)) {
                if(supportNew) {
                    obj.put("brand", brand);
                }else {
                    obj.put("brand", brand+"OLD");
                }
            }else {
                obj.put("brand", brand);
            }
            obj.put("pkgName", context.getPackageName());
            entity = new StringEntity(obj.toString(), "UTF-8");
            // The full request body, including the device UUID, is logged only in debug mode.
            if(PushSettings.isDebugMode()) {
                Log.i(TAG, "doRegist: " + obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, regUrl+"/athena/psh/bindUda", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        if(jsonObject.optInt("status")==200) {
                            callBack.registerStatus(jsonObject.optBoolean("success"), "", 200);
                        }else if(jsonObject.optInt("status")==400){
                            callBack.registerStatus(jsonObject.optBoolean("success"), jsonObject.optString("errors"), 400);
                            // On a 400 or an unknown status, a second request follows with brand
                            // "other", an empty token and needRetry false. That caps it at one
                            // fallback, and the callback fires once for each request.
                            if(needRetry){
                                doRegist(userName, "", "other", false, false);
                            }
                        }else {
                            callBack.registerStatus(jsonObject.optBoolean("success"), "未知错误", 0);
                            if(needRetry){
                                doRegist(userName, "", "other", false, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        throwable.printStackTrace();
                        // Transport failures report the HTTP code i and never retry.
                        callBack.registerStatus(false, "连接服务器失败", i);
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String res, Throwable throwable) {
                        throwable.printStackTrace();
                        callBack.registerStatus(false, "连接服务器失败", i);
                    }

                });
    }

    /**
     * Static. The disconnect broadcast goes through the static context captured at construction,
     * while the argument is used only for the null check and for unregistering the receiver.
     */
    public static boolean stopWork(Context context) {
        if (context == null)
        {
            return false;
        }
        // Clearing the sign first makes the next validate run the full endpoint and app-key checks
        // again.
        clearLocalSign();
        Intent intent = new Intent();
        intent.setPackage(PushManager.context.getPackageName());
        intent.setAction("com.rallerex.android.push.action.ACTION_DISCONNECT");
        PushManager.context.sendBroadcast(intent);
        try {
            // The receiver registered by startWork is unregistered from the application context.
            // Exceptions from unregistering are caught and printed.
            if (reciever != null) {
                context.getApplicationContext().unregisterReceiver(reciever);
                reciever = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The sign is the MD5 of the fixed prefix plus deviceToken, endpoints and appKey. If it equals
     * the cached sign, the endpoint and key checks are skipped. Otherwise the endpoints must
     * decode to a valid list, appKey must be 32 characters and equal the MD5 of the package name,
     * and then the sign is cached.
     */
    public boolean validate(Context context, String appKey, Bundle extras) {
        if (context == null)
        {
            return false;
        }
        if (extras == null)
        {
            return false;
        }

        String deviceToken = extras.getString("device_token");
        String endpoints = extras.getString("endpoint");

        if (PushSettings.isDebugMode()) {
            Log.i(TAG, ">> validate() deviceToken:" + deviceToken + ",endpoint:" + endpoints);
        }

        if (TextUtils.isEmpty(deviceToken))
        {
            return false;
        }
        if (TextUtils.isEmpty(endpoints))
        {
            return false;
        }

        final String INNER_APP_KEY = "com.rallerex.pushservice.";
        String sign = StringUtils.md5String(INNER_APP_KEY + deviceToken + endpoints + appKey);
        // signer is set only at the end of a full validation and reset by clearLocalSign, so a
        // repeated startWork with the same inputs skips decoding.
        if (sign.equals(signer.get()))
        {
            extras.putString("sign", sign);
            return true;
        }

        // endpoints returns null for any invalid list, and isEmpty treats null as empty.
        if (isEmpty(endpoints(endpoints)))
        {
            return false;
        }

        // An MD5 in hex is 32 characters, so any other length is rejected before the comparison.
        if (TextUtils.isEmpty(appKey) || appKey.length() != 32)
        {
            Log.e(TAG, ">> validate() invalid appkey: " + appKey);
            return false;
        }

        String localAppKey = StringUtils.md5String(context.getPackageName());

        if (!localAppKey.equals(appKey))
        {
            Log.e(TAG, ">> validate() Invalid appkey: " + appKey);
            return false;
        }

        signer.set(sign);
        extras.putString("sign", sign);

        return true;
    }

    /**
     * Base64-decodes the string, parses it as JSON endpoints and validates the result. validate
     * also removes unavailable entries from the list in place, and null comes back when the list
     * is invalid or nothing remains.
     */
    public static ArrayList<Endpoint> endpoints(String endpoints)
    {
        String json = Base64.decodeToString(endpoints);
        if(PushSettings.isDebugMode()) {
            Log.i(TAG, ">> endpoints(): " + endpoints + ",json: " + json);
        }
        final ArrayList<Endpoint> list = JSONUtil.parseEndpoints(json);
        return validate(list) ? list : null;
    }

    /**
     * Reads the same meta-data keys as getRegServer. Returns 0 when there is no usable entry, and
     * otherwise the port of regEndpoint, so it matches the host already chosen.
     */
    private int getRegPort() {
        String res;
        if(!PushSettings.isDebugMode()) {
            res = com.rallerex.push.tool.StringUtils.readAppMetaData(context, "regServer");
        }else {
            res = com.rallerex.push.tool.StringUtils.readAppMetaData(context, "regServer_debug");
            if(TextUtils.isEmpty(res)) {
                res = com.rallerex.push.tool.StringUtils.readAppMetaData(context, "regServer");
            }
        }
        final ArrayList<Endpoint> list = endpoints(res);
        if (list == null || list.size() == 0)
            return 0;
        // Picks again only when regEndpoint is null, that is, when getRegServer found no usable
        // entry.
        Endpoint endpoint = regEndpoint != null ? regEndpoint : (list.size() == 1 ? list.get(0) : doSelect(list));
        return endpoint.getPort();
    }

    private String getRegServer() {
        String res ;
        if(!PushSettings.isDebugMode()) {
            res = com.rallerex.push.tool.StringUtils.readAppMetaData(context, "regServer");
        }else {
            res = com.rallerex.push.tool.StringUtils.readAppMetaData(context, "regServer_debug");
            if(TextUtils.isEmpty(res)) {
                res = com.rallerex.push.tool.StringUtils.readAppMetaData(context, "regServer");
            }
        }
        // Returns null when there is no usable endpoint. The constructor stores that null in
        // regUrl, and the requests then report a wrong server address.
        final ArrayList<Endpoint> list = endpoints(res);
        if (list == null || list.size() == 0)
            return null;
        Endpoint endpoint = regEndpoint = list.size() == 1 ? list.get(0) : doSelect(list);
        // Only the host is used here. getRegPort takes the port of the same entry.
        return "https://"+endpoint.getHost();
    }

    /**
     * Weighted random choice. For weights 1 and 3 the sum is 4 and i falls in 0..3: i = 0 drops
     * below zero at the first entry, while i = 1..3 reaches the second, so the chances are 1/4 and
     * 3/4. With all weights 0 the sum is not positive and a uniform pick is made instead.
     */
    private Endpoint doSelect(ArrayList<Endpoint> list)
    {
        final Random random = new Random();

        int sum = 0;
        for (Endpoint endpoint : list)
        {
            sum += endpoint.getWeight();
        }

        if (sum > 0)
        {
            int i = random.nextInt(sum);

            for (Endpoint endpoint : list)
            {
                i -= endpoint.getWeight();
                if (i < 0)
                    return endpoint;
            }
        }

        return list.get(random.nextInt(list.size()));
    }

    /**
     * Rejects the whole list if any entry is null, has an empty host, a port outside 1..65535 or a
     * negative weight. Unavailable entries are removed from the caller's list, and the result is
     * true only if at least one entry remains.
     */
    private static boolean validate(ArrayList<Endpoint> endpoints)
    {
        if (isEmpty(endpoints))
            return false;

        Iterator<Endpoint> iterator = endpoints.iterator();
        while (iterator.hasNext())
        {
            final Endpoint e = iterator.next();
            if (e == null || TextUtils.isEmpty(e.getHost()) || e.getPort() <= 0 || e.getPort() > 65535 || e.getWeight() < 0)
            {
                return false;
            }
            if (!e.isAvailable())
                iterator.remove();
        }

        return endpoints.size() > 0;
    }

    private static boolean isEmpty(ArrayList<Endpoint> endpoints) { return endpoints == null || endpoints.isEmpty(); }

    /**
     * Process-wide cached sign, starting as "".
     */
    private static final AtomicReference<String> signer = new AtomicReference<String>("");

    /**
     * Returns "" while no validation has succeeded since start or since the last clearLocalSign.
     */
    public static String localSign()
    {
        return signer.get();
    }
    public static void clearLocalSign()
    {
        signer.set("");
    }

    /**
     * Handles only NETWORK_STATE_CHANGE broadcasts that carry KEY_STATUS_CODE. The code is stored
     * and forwarded only when a callback is set, so without one netStatusCode keeps its old value.
     */
    static class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.rallerex.android.push.action.NETWORK_STATE_CHANGE".equals(intent.getAction())) {
                if (intent.hasExtra("KEY_STATUS_CODE")) {
                    int code = intent.getIntExtra("KEY_STATUS_CODE", -1);
                    if (callBack != null) {
                        netStatusCode = code;
                        callBack.networkChange(code);
                    }
                }
            }
        }
    }
}
