/*
 * Reports a once-a-day sign-in for the logged-in user to a remote HTTPS endpoint. procSingIn reads
 * the user and org codes from GData and asks checkSignIn whether a sign-in is still due, then
 * hands off to doSignIn, which queues the request on HExecutor. upload chains buildParam, sendReq
 * and JSON parsing, and returns null on any failure. Only a response whose success flag is true
 * makes updateSignInfo save the shared local record, so failed attempts are retried on the next
 * call.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.content.Context;
import android.os.Build;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class UserSignIn {
    /**
     * Local storage key for the last successful sign-in record: a JSON object with date, appVer
     * and userCode fields, written by updateSignInfo and read by checkSignIn.
     */
    private static String key = "__sys_app_sign__";

    /**
     * Day-only pattern, so the stored date changes once per calendar day in the device's default
     * time zone; comparing these strings is what limits sign-in to once a day.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public static void procSingIn(Context context){
        JSONObject oUserInfo = GData.getUserInfo();

        String userCode = null;
        String orgCode = null;

        if (oUserInfo!=null){
            userCode = oUserInfo.optString("userCode");
            orgCode = oUserInfo.optString("orgCode");
        }

        //没有登录成功
        if (userCode==null || orgCode==null) return;

        String appVersion = CommHelper.getAppVersion(context);
        String resVersion = CCBResourceUtil.getInstance().getWWWConfString("resVersion", "");

        //今天是否已经签到过
        if (checkSignIn(userCode, appVersion)){
            DefalutLogger.getInstance().OnInfo(">>>> start signin for user: " + userCode);
            // The other field is sent as an empty string; doSignIn only queues the work.
            doSignIn(appVersion, userCode, orgCode, "", resVersion);
        }
    }

    private static String getDateStr(){
        Date curDate =new Date(System.currentTimeMillis());

        return formatter.format(curDate);
    }

    /**
     * Returns true when a sign-in is still needed: there is no stored record, the record is not a
     * JSONObject, or its date, user code or app version differs. Example: a record from yesterday,
     * or one saved before an app upgrade, gives true; only a match on all three fields gives
     * false.
     */
    public static boolean checkSignIn(String userCode, String appVersion){
        Object oKey = GData.js_localGet_JSON(key, null);

        if (oKey!=null && (oKey instanceof JSONObject)){
            JSONObject oSign = (JSONObject)oKey;

            String date = oSign.optString("date", "");
            String sp_userCode = oSign.optString("userCode", "");
            String sp_appVersion = oSign.optString("appVer", "");

            if (getDateStr().equals(date) && sp_userCode.equals(userCode) && sp_appVersion.equals(appVersion)){
                DefalutLogger.getInstance().OnInfo(">>>> user signin done today, no more");
                return false;
            }

            return true;
        }else{
            return true;
        }
    }

    public static void doSignIn(final String appVer, final String userCode, final String orgCode, final String other, final String resVer){
        HExecutor.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                JSONObject oResult = upload(appVer, userCode, orgCode, other, resVer);
                // A null result means building, sending or parsing failed; upload has already
                // printed the exception.
                if (oResult==null){
                    DefalutLogger.getInstance().OnError("app signin fail on connection");
                }else{
                    boolean success = oResult.optBoolean("success", false);
                    if (success){
                        DefalutLogger.getInstance().OnInfo("app signin OK :" + oResult.toString());
                        // The record is saved only after the server reports success, so a rejected
                        // attempt leaves checkSignIn returning true.
                        updateSignInfo(appVer, userCode);
                    }else{
                        DefalutLogger.getInstance().OnError("app signin fail :" + oResult.toString());
                    }
                }
            }
        });
    }

    private static void updateSignInfo(String appVer, String userCode){
        JSONObject oSignInfo = new JSONObject();
        oSignInfo.put("date", getDateStr());
        oSignInfo.put("appVer", appVer);
        oSignInfo.put("userCode", userCode);

        GData.js_localSet_JSON(key, oSignInfo);
    }

    private static JSONObject upload(String appVer, String userCode, String orgCode, String other, String resVer){
        try{
            String param = buildParam(userCode, orgCode, appVer, resVer, other);
            if (param!=null){
                String sRespData = sendReq(param);

                if (sRespData!=null){
                    return new JSONObject(sRespData);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a key=value body joined by &, with values appended as they are; pair order follows
     * HashMap iteration, not insertion order.
     */
    private static String buildParam(String userCode, String orgCode, String appVer, String resVer, String other){
        Map params = new HashMap();
        params.put("appName", "ygqd-m");
        params.put("osType", "android");
        params.put("appVer", appVer);
        params.put("osVer", "" + Build.VERSION.SDK_INT);
        params.put("phoneType", "" + android.os.Build.MODEL);
        params.put("userCode", userCode);
        params.put("orgCode", orgCode);

        // A null other or resVer is left out, while an empty string is still sent as key=.
        if (other!=null){
            params.put("other", other);
        }

        if (resVer!=null){
            params.put("resVer", resVer);
        }

        StringBuffer tmp = new StringBuffer();
        Iterator it = params.keySet().iterator();

        while(it.hasNext()){
            Object key = it.next();
            tmp.append(key + "=" + (String)params.get(key));
            tmp.append("&");
        }

        String retStr = tmp.toString();

        // drop the trailing "&"
        if(retStr.length()>0){
            // For example, a=1&b=2& becomes a=1&b=2.
            retStr = retStr.substring(0, retStr.length() - 1);
        }

        return retStr;
    }

    private static String sendReq(String param) throws KeyManagementException, NoSuchAlgorithmException, IOException {
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null arguments make the context use the platform's default key and trust managers.
        sc.init(null, null, null);

        HttpsURLConnection conn = null;
        URL url = new URL(getURL());
        conn = (HttpsURLConnection)url.openConnection();
        conn.setSSLSocketFactory(sc.getSocketFactory());
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");

        PrintWriter osWriter = new PrintWriter(conn.getOutputStream());
        osWriter.print(param);
        osWriter.flush();

        InputStream in = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

        StringBuffer str = new StringBuffer();
        String eachLine="";

        while((eachLine = reader.readLine())!=null){
            // Each line gets a leading newline, so the text passed to the JSON parser starts with
            // one.
            str.append("\n" + eachLine);
        }

        return str.toString();
    }

    /** The app-store sign-in address, a setting whose default is the app store's. */
    public static String getURL(){
        return GData.js_localGet("_appstore_url_", "https://appstore.example/mstore/client/addinfo");
    }

}
