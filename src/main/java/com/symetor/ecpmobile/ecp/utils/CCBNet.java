/*
 * Sends the mobile client's requests to the ecpweb server actions and returns the replies as text
 * or parsed JSON objects. Most service methods put SVC_ID, OPER_CODE, BRANCH_ID and a BUS_DATA
 * string into a JSONObject. They then hand it to sendData, which merges in the signed-in user's
 * fields from GData.getLoginfo through addLoginInfoSimpleTransaction, wraps it as
 * simpleTransaction form parameters and posts it. The login, position-switch and device-binding
 * calls post multipart bodies of their own instead. Each URL is built on one of two bases: the
 * configurable GData base URL or the portal host, picked by an online flag where one exists. Most
 * methods catch network and parse errors and return null.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.os.Build;
import android.text.TextUtils;

import com.symetor.ecpmobile.ecp.dbbean.OperationActivity;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Holds only static methods and no fields; each request builds its own HTTP client through
 * getClient, so no connection object is kept between calls.
 */
public class CCBNet {

    /**
     * Used by getURL for login and position switching, and by getAP201T001, getA1161T115 and
     * getA1161T44E; the base is read from GData on every call, so a changed base applies to the
     * next request.
     */
    public static String getEcpJson2BeanURL() {
        return GData.getAPP_BASE_URL() + "/ecpweb/ecpJson2Bean.action";
    }

    public static String getEcpJsonURL() {
        return GData.getAPP_BASE_URL() + "/ecpweb/ecpJson.action";
    }

    /**
     * Returns exactly the same string as getEcpJsonURL; sendData(JSONObject), getA0862YY33,
     * getA0591U301 and getA0861e042 use this name for the simpletransaction route.
     */
    public static String getEcpPageJsonURL() {
        return GData.getAPP_BASE_URL() + "/ecpweb/ecpJson.action";
    }

    public static String getEcpJsonDispatchURL() {
        return GData.getAPP_BASE_URL() + "/ecpweb/ecpJsonDispatch.action";
    }

    /**
     * Default timeouts of 20000 ms to connect and 60000 ms to read; used by sendPostReq,
     * sendGetReq, getOperationActivityFile and doSwitchPosition, while other senders choose
     * shorter limits.
     */
    public static DefaultHttpClient getClient() {
        return getClient(20000, 60000);
    }

    /**
     * timeout1 is the connection timeout and timeout2 the socket read timeout, both in
     * milliseconds; the client comes from CommonUtil.createHttpClient and both values are set on
     * it on every call.
     */
    public static DefaultHttpClient getClient(int timeout1, int timeout2) {
        DefaultHttpClient httpclient = CommonUtil.createHttpClient();
        // 请求超时
        httpclient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, timeout1);
        // 读取超时
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                timeout2);
        return httpclient;
    }

    /**
     * Posts postParam as multipart text fields and returns the body as UTF-8 text on HTTP 200. It
     * returns null on any other status and on any exception, including a null postParam, because
     * the exception from building the entity is caught below.
     */
    public static String sendPostReq(final String url, Map<String,String> postParam) {
        String result = null;
        try {
            MultipartEntity multipartEntity = createMultipartEntity(postParam);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(multipartEntity);
            HttpResponse response = getClient().execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                // Only the URL and parameters are logged, not the status code, so the log alone
                // doesn't tell which non-200 code came back.
                DefalutLogger.getInstance().OnDebug("net not work for url: " + url+ " params "+ postParam.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * GET counterpart of sendPostReq with the same 200-or-null rule; a non-200 status is returned
     * as null without any log line.
     */
    public static String sendGetReq(final String url) {
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = getClient().execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each map entry becomes one UTF-8 text part named by its key; parts follow the map's key
     * iteration order, which a HashMap doesn't fix.
     */
    public static MultipartEntity createMultipartEntity(Map<String, String> postParamMap) throws UnsupportedEncodingException {
        MultipartEntity multipartEntity = new MultipartEntity();
        for(String key : postParamMap.keySet()) {
            multipartEntity.addPart(key, new StringBody(postParamMap.get(key), Charset.forName("UTF-8")));
        }
        return multipartEntity;
    }

    /**
     * The millisecond timestamp differs on each call, so two logins a moment apart still use
     * distinct URLs; the path is the portal-host ecpJson2Bean action.
     */
    private static String getURLNet() {
        return getEcpJson2BeanURLNet() + "?timestamp="+new Date().getTime();
    }

    /**
     * Uses the configurable base URL, whereas getURLNet always uses the portal host.
     */
    private static String getURL() {
        return getEcpJson2BeanURL() + "?timestamp="+new Date().getTime();
    }

    /**
     * Shared by login and doSwitchPosition, which then add strServId, postId, roleId and other
     * keys. A null userCode becomes an empty string and is written to both userCode and userId.
     * orgCode goes to both orgCode and BRANCH_ID, and loginPosition is stored under the key
     * spelled "loginPostion". The other values are fixed. Callers replace a null orgCode and
     * loginPosition with "" before calling.
     */
    private static JSONObject get_login_jsondata(String userCode, String orgCode, String loginPosition){

        if(userCode == null){userCode = "";}

        JSONObject jsondata = new JSONObject();
        jsondata.put("REQ_LANG", "zh-cn");
        jsondata.put("adapterId", "ecpJson2Bean");
        jsondata.put("addrtype", "0");
        jsondata.put("clientIp", "203.0.113.22");
        jsondata.put("clientVersion", "");
        jsondata.put("loginMode", "11");
        jsondata.put("magId", "");
        jsondata.put("orglevel", "1");
        jsondata.put("TXN_ITT_CHNL_CGY_CODE", "20190031");
        jsondata.put("singleloginmode", "0");
        JSONObject terminalParam = new JSONObject();
        terminalParam.put("channelType", "client");
        terminalParam.put("logicTerminalNo", "001");
        terminalParam.put("terminalMACAddr", "00-00-5E-00-53-01");
        terminalParam.put("terminalStat", "");
        jsondata.put("terminalParam", terminalParam);

        jsondata.put("updateVersion", "");
        jsondata.put("update_file_list", new JSONObject());
        jsondata.put("orgCode", orgCode);
        jsondata.put("BRANCH_ID", orgCode);
        jsondata.put("userCode", userCode);
        jsondata.put("userId", userCode);
        jsondata.put("channelType", "12065000");
        jsondata.put("loginPostion", loginPosition);

        return jsondata;

    }

    /**
     * Posts the getServerTime service with the given pattern and returns the reply's currentTime
     * field, or "" when that field is missing, since optString falls back to an empty string. A
     * network failure gives null, but a non-JSON body makes the JSONObject constructor throw to
     * the caller, because this method has no catch.
     */
    public static String getServerTime(String timePattern) {
        Map<String, String> map = new HashMap<>();
        map.put("_fw_service_id", "getServerTime");
        map.put("timePattern", timePattern);
        String result = CCBNet.sendPostReq(CCBNet.getEcpJsonURL(), map);
        if(result == null) {
            DefalutLogger.getInstance().OnError("query server time net error");
            return null;
        } else {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.optString("currentTime");
        }
    }

    /**
     * Same request as sendData(JSONObject), but it always goes to the portal host instead of
     * the configured base URL.
     */
    private static JSONObject sendDataNet(JSONObject json){
        // Used by getA0862DB04, getA0862A001, getA0862A014, getMyALLInfo and getA0862A016 when
        // their online flag is false; the transaction id matches sendData(JSONObject).
        return sendData(CCBNet.getEcpPageJsonURLNet(), json, "A0862S999-rlzy");
    }

    /**
     * Final step for most service calls. It sends the parameters form-urlencoded in UTF-8 with a
     * 20 s connect and 30 s read timeout, and logs the URL and the raw reply at info level. It
     * returns the parsed reply on HTTP 200. Any other status gives null, and so does a network
     * error or a body that isn't JSON, because the exception is caught and logged.
     */
    private static JSONObject sendData(String url, List<BasicNameValuePair> params){
        DefalutLogger.getInstance().OnInfo("url="+url);

        try{
             DefaultHttpClient httpclient = getClient(20000, 30000);
             HttpPost httppost = new HttpPost(url);
             UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params,
                                                                      "utf-8");
             httppost.setEntity(p_entity);
             httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
             HttpResponse response = httpclient.execute(httppost);
             if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                 String rec = EntityUtils.toString(response.getEntity(), "utf-8");
                 DefalutLogger.getInstance().OnInfo("rec="+rec);
                 return new JSONObject(rec);
             } else {
                 return null;
             }
        }catch(Exception e){
            e.printStackTrace();
            DefalutLogger.getInstance().OnError("", e);
            return null;
        }
    }

    /**
     * Writes the login context into param in place, replacing any key of the same name. For
     * example, a caller's BRANCH_ID "B1" is replaced by orgInfo.orgCode, and OPER_CODE by
     * userInfo.userCode. When GData holds no login info it returns at once, so not even the fixed
     * REQ_LANG and terminal fields are added. Each sub-object (userInfo, orgInfo, currentPosition,
     * orgAncestorInfo) is optional, and a missing one just leaves its keys out.
     */
    private static void addLoginInfoSimpleTransaction(JSONObject param) {
        JSONObject loginfo = GData.getLoginfo();
        if (loginfo == null) return;
        JSONObject useinfo = loginfo.optJSONObject("userInfo");
        JSONObject orgInfo = loginfo.optJSONObject("orgInfo");
        JSONObject currentPosition = loginfo.optJSONObject("currentPosition");
        JSONObject orgAncestorInfo = loginfo.optJSONObject("orgAncestorInfo");
        param.put("REQ_LANG", "zh-cn");
        param.put("TERMINAL_MAC","00-00-5E-00-53-01");
        param.put("TERMINAL_IP","203.0.113.22");
        // This value replaces any TXN_ITT_CHNL_CGY_CODE the caller set, such as the one
        // getA0591U301 puts in, whenever login info exists.
        param.put("TXN_ITT_CHNL_CGY_CODE","20230038");
        param.put("_terminal_type","mobile");
        if (useinfo != null) {
            param.put("OPER_CODE", useinfo.optString("userCode"));
            param.put("OPER_NAME", useinfo.optString("userName"));
            param.put("EmpID", useinfo.optString("userCode"));
            param.put("Cnslt_EmpID", useinfo.optString("userCode"));
        }

        if (orgInfo != null) {
            param.put("ORG_SHORT_CNAME", orgInfo.optString("orgShortCName"));
            param.put("ORG_PHYSIC_CLASS", orgInfo.optString("orgPhysicClass"));
            String instSvrlLgPsnID = orgInfo.optString("instSvrlLgPsnID");
            // optString gives "" for a missing key, so both a missing and an empty instSvrlLgPsnID
            // fall back to "CN000".
            if (TextUtils.isEmpty(instSvrlLgPsnID)) {
                param.put("BSN_MT_ENT_IDR", "CN000");
            } else {
                param.put("BSN_MT_ENT_IDR", instSvrlLgPsnID);
            }
            param.put("REQ_TENANCY_NAME", orgInfo.optString("instSvrlLgPsnNm"));
            param.put("LOC_CCY", orgInfo.optString("lclCcyCd"));
            param.put("COUN_CD", orgInfo.optString("ctyRgonCd"));
            param.put("CLIENT_TIMEZONE", orgInfo.optString("tmzonCd"));
            param.put("BRANCH_ID", orgInfo.optString("orgCode"));
        }

        if (currentPosition != null) {
            param.put("OPER_ROLE", currentPosition.optString("positionId"));
        }

        if (orgAncestorInfo != null) {
            param.put("LVL1_BRANCH_ID", orgAncestorInfo.optString("instLevel1BranchId"));
            param.put("HEAD_BRANCH_ID", orgAncestorInfo.optString("instHeadOfficeId"));
        }

    }

    /**
     * Logs the caller's fields before the login context is merged in, so the send= line doesn't
     * show those fields. The caller's JSONObject itself is modified. The whole object travels as
     * one jsonData string, and transid picks the server transaction.
     */
    private static JSONObject sendData(String url, JSONObject json, String transid){
        DefalutLogger.getInstance().OnInfo("send="+json.toString());
        // This has to come before json is serialized into jsonData below; moved after it, the
        // login fields would never reach the server.
        addLoginInfoSimpleTransaction(json);

        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("adapterId", "ecpJson"));
        params.add(new BasicNameValuePair("_fw_service_id", "simpleTransaction"));
        params.add(new BasicNameValuePair("REQ_LANG", "zh-cn"));
        params.add(new BasicNameValuePair("transaction_id", transid));
        params.add(new BasicNameValuePair("jsonData", json.toString()));

        return sendData(url, params);
    }

    /**
     * Default route for the A0862 getters: configurable base URL, ecpJson action, transaction
     * "A0862S999-rlzy".
     */
    private static JSONObject sendData(JSONObject json){
        return sendData(CCBNet.getEcpPageJsonURL(), json, "A0862S999-rlzy");
    }

    /**
     * BUS_DATA is a nested object turned into a string before it is stored, so the server gets a
     * string field inside jsonData. For example, operCode "E1" gives BUS_DATA
     * "{\"empId\":\"E1\"}". The same pattern is used by every getter below that sets BUS_DATA.
     */
    public static JSONObject getA0862YY32(String operCode, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862YY32");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject data = new JSONObject();
        data.put("empId", operCode);
        json.put("BUS_DATA", data.toString());
        return sendData(json);
    }


    public static JSONObject getA0862YY33(String operCode, String branchId, String avyId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862YY33");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject data = new JSONObject();
        data.put("avyId", avyId);
        json.put("BUS_DATA", data.toString());

        // Same URL as sendData(JSONObject) but with the "A0862S999-rlzy-file" transaction id,
        // which is why it calls the three-argument sendData directly.
        return sendData(CCBNet.getEcpPageJsonURL(), json, "A0862S999-rlzy-file");
    }

    /**
     * Downloads the activity package from getLocalFile.action into the app home directory, unzips
     * it into a "mobile3" folder there and copies the files to path. It then deletes the zip and
     * that folder and records bean in the local database keyed by getOprtavyid. Every exception is
     * caught and printed, and nothing is returned, so the caller can't tell whether the download
     * happened. A null package name ends in that catch before any request is sent.
     */
    public static void getOperationActivityFile(final OperationActivity bean, final String path){

        HttpGet httpGet = null;
        HttpResponse response = null;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try{
            String packageFileName = bean.getPkgfilename();
            // A name without the extension gets it added, so "act01" becomes "act01.zip"; the same
            // name is used in the URL and for the local file.
            if(!packageFileName.endsWith(".zip")){
                packageFileName = packageFileName + ".zip";
            }
            String urlPath = GData.getAPP_BASE_URL() + "/ecpweb/getLocalFile.action?relativePath=filesystem/oneday/hr&fileName="+packageFileName+"&openFile=false";
            httpGet = new HttpGet(urlPath);

            response = CCBNet.getClient().execute(httpGet);
            if(response.getStatusLine().getStatusCode() == 200){
                is = response.getEntity().getContent();

                // FileOutputStream replaces any existing file of the same name in the app home
                // directory.
                File zipFile = new File(EnvironmentHelper.getAppHomeDir().getAbsolutePath(), packageFileName);
                fileOutputStream = new FileOutputStream(zipFile);
                // Copies the response in 10 KB chunks until read returns -1 at end of stream,
                // writing only bytesRead bytes each time so a short last chunk isn't padded.
                byte[] buffer = new byte[1024*10];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                fileOutputStream.flush();

                String unzippath = EnvironmentHelper.getAppHomeDir().getAbsolutePath() + File.separator + "mobile3";
                // Copying, cleanup and the database record happen only when unzipping succeeds; on
                // failure the zip stays on disk and the module isn't recorded, so it would count
                // as not downloaded.
                if(FileHelper.unzipFiles(zipFile.getAbsolutePath(), unzippath)){
                    FileHelper.copyFiles(unzippath, path, false);
                    zipFile.delete();
                    FileHelper.deleteFile(new File(unzippath));
                    // 记录下载过的模块
                    DBHelper.getInstance().openDB();
                    DBHelper.getInstance().insertOrUpdateById(bean, bean.getOprtavyid());
                    DBHelper.getInstance().closeDB();
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try {
                if (is != null) {
                    is.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds its own parameter list instead of using sendData(url, json, transid), so it calls
     * addLoginInfoSimpleTransaction itself and adds jsonClass "java.util.Map" with no adapterId.
     * It always posts to the configurable ecpJson2Bean URL. Page size is fixed at 10, and pageJump
     * is sent unchanged, unlike the A0862 search calls that add 1.
     */
    public static JSONObject getAP201T001(String operCode, String cndCl, String txnSt, int pageJump) {
        JSONObject json = new JSONObject();
        json.put("OPER_CODE", operCode);
        json.put("EmpID", operCode);
        json.put("REQ_LANG", "zh-cn");
        json.put("WrkOrdr_StCd", txnSt);
        JSONObject _pagination = new JSONObject();
        _pagination.put("REC_IN_PAGE", 10);
        _pagination.put("PAGE_JUMP", pageJump);
        json.put("_pagination", _pagination);
        addLoginInfoSimpleTransaction(json);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("_fw_service_id", "simpleTransaction"));
        params.add(new BasicNameValuePair("REQ_LANG", "zh-cn"));
        params.add(new BasicNameValuePair("transaction_id", "AP201T001-common"));
        params.add(new BasicNameValuePair("jsonData", json.toString()));
        params.add(new BasicNameValuePair("jsonClass", "java.util.Map"));
        return sendData(CCBNet.getEcpJson2BeanURL(), params);
    }

    /**
     * Cst_ID is ten zeros followed by operCode, so "E12" becomes "0000000000E12". It asks for page
     * 1 with 3 records, and its parameter list carries fmtPrintId next to transaction_id, both
     * "A0591U301-mobile".
     */
    public static JSONObject getA0591U301(boolean online, String operCode) {
        JSONObject json = new JSONObject();
        json.put("Elmt_Tp_ECD", "04");// 元素分类代码 04专有词项
        json.put("Enqr_Tp", "10");// 查询类型
        json.put("Prmt_Ind", "0");// 是否提单指示
        json.put("Cst_ID", "0000000000" + operCode);
        json.put("TXN_ITT_CHNL_CGY_CODE", "20180031");
        json.put("OPER_CODE", operCode);
        json.put("EmpID", operCode);
        json.put("REQ_LANG", "zh-cn");

        JSONObject _pagination = new JSONObject();
        _pagination.put("REC_IN_PAGE", 3);
        _pagination.put("PAGE_JUMP", 1);
        json.put("_pagination", _pagination);
        addLoginInfoSimpleTransaction(json);

        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("_fw_service_id", "simpleTransaction"));
        params.add(new BasicNameValuePair("adapterId", "ecpJson"));
        params.add(new BasicNameValuePair("transaction_id", "A0591U301-mobile"));
        params.add(new BasicNameValuePair("fmtPrintId", "A0591U301-mobile"));
        params.add(new BasicNameValuePair("jsonData", json.toString()));
        params.add(new BasicNameValuePair("REQ_LANG", "zh-cn"));

        String url = getEcpPageJsonURL();
        // online false sends the request to the portal host instead of the configured base
        // URL. The same rule applies to every method with an online flag.
        if(!online){
            url = getEcpPageJsonURLNet();
        }
        return sendData(url, params);

    }

    /**
     * Goes through sendData(url, json, transid), so the login context is merged in, but on the
     * ecpJson2Bean URL rather than the ecpJson one used by the other online-flag getters.
     */
    public static JSONObject getA1161T115(boolean online, String operCode, String cstId, String cstAndEmpeReTpCd) {
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A1161T115");
        json.put("OPER_CODE", operCode);
        json.put("Cst_ID", cstId);
        json.put("Cst_And_Empe_ReTpCd", cstAndEmpeReTpCd);
        String url = getEcpJson2BeanURL();
        if(!online){
            url = getEcpJson2BeanURLNet();
        }
        return sendData(url, json, "A1161T115-mobile");
    }
    /**
     * The employee id is sent twice, as CCB_EMPID at the top level and inside BUS_DATA, on
     * transaction "A0861e042-common".
     */
    public static JSONObject getA0861e042(boolean online, String operCode){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0861e042");
        json.put("OPER_CODE", operCode);
        json.put("CCB_EMPID", operCode);
        JSONObject trandata = new JSONObject();
        trandata.put("CCB_EMPID", operCode);
        json.put("BUS_DATA", trandata.toString());
        String url = getEcpPageJsonURL();
        if(!online){
            url = getEcpPageJsonURLNet();
        }
        return sendData(url, json, "A0861e042-common");
    }
    /**
     * id and plnId are passed through as given inside BUS_DATA.
     */
    public static JSONObject getA0862AY05(String operCode, String branchId, String id, String plnId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862AY05");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject trandata = new JSONObject();
        trandata.put("id", id);
        trandata.put("plnId", plnId);
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }
    /**
     * BUS_DATA pairs operCode as empId with the caller's cndCl.
     */
    public static JSONObject getA0862A003(String operCode, String branchId, String cndCl){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A003");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("cndCl", cndCl);
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }
    public static JSONObject getA0862A005(String operCode, String branchId, String viewEmpId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A005");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("viewEmpId", viewEmpId);
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }
    /**
     * pageJump counts from zero on the caller's side and is sent plus one, so pageJump 0 requests
     * PAGE_JUMP 1. cndList sits as an array inside the object that is serialized into BUS_DATA.
     * Unlike A015 and A002, no empId goes into BUS_DATA here.
     */
    public static JSONObject getA0862A004(String operCode, String branchId, String keyWord, JSONArray cndList, int pageJump, int recInPage){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A004");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject trandata = new JSONObject();
        trandata.put("keyWord", keyWord);
        trandata.put("cndList", cndList);

        json.put("BUS_DATA", trandata.toString());

        JSONObject pageinfo = new JSONObject();
        pageinfo.put("REC_IN_PAGE", recInPage);
        pageinfo.put("PAGE_JUMP", pageJump+1);
        json.put("_pagination", pageinfo);
        return sendData(json);
    }

    /**
     * Same request shape as getA0862A004 apart from the SVC_ID and the extra empId in BUS_DATA.
     */
    public static JSONObject getA0862A015(String operCode, String branchId, String keyWord, JSONArray cndList, int pageJump, int recInPage){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A015");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("keyWord", keyWord);
        trandata.put("cndList", cndList);

        json.put("BUS_DATA", trandata.toString());

        JSONObject pageinfo = new JSONObject();
        pageinfo.put("REC_IN_PAGE", recInPage);
        pageinfo.put("PAGE_JUMP", pageJump+1);
        json.put("_pagination", pageinfo);
        return sendData(json);
    }


    /**
     * Identical in structure to getA0862A015; only SVC_ID differs.
     */
    public static JSONObject getA0862A002(String operCode, String branchId, String keyWord, JSONArray cndList, int pageJump, int recInPage){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A002");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("keyWord", keyWord);
        trandata.put("cndList", cndList);
        json.put("BUS_DATA", trandata.toString());

        JSONObject pageinfo = new JSONObject();
        pageinfo.put("REC_IN_PAGE", recInPage);
        pageinfo.put("PAGE_JUMP", pageJump+1);
        json.put("_pagination", pageinfo);
        return sendData(json);
    }

    /**
     * Takes an organisation scope and selected organisation instead of a condition list; paging
     * follows the same zero-based plus one rule as getA0862A004.
     */
    public static JSONObject getA0862A007(String operCode, String branchId, String keyWord, String orgScpType, String selectOrg, int pageJump, int recInPage){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A007");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("keyWord", keyWord);
        trandata.put("orgScpType", orgScpType);
        trandata.put("selectOrg", selectOrg);

        json.put("BUS_DATA", trandata.toString());

        JSONObject pageinfo = new JSONObject();
        pageinfo.put("REC_IN_PAGE", recInPage);
        pageinfo.put("PAGE_JUMP", pageJump+1);
        json.put("_pagination", pageinfo);
        return sendData(json);

    }

    /**
     * empId goes into BUS_DATA as "id" and operCode as "empId". sets is a fixed comma-separated
     * list of 15 codes sent as one string.
     */
    public static JSONObject getA0862AY01(String operCode, String a001888, String empId, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862AY01");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("id", empId);
        trandata.put("a001888", a001888);
        trandata.put("sets", "A245,A262,A261,A256,A231,A026,A265,A841,A010,A835,A842,A260,A230,A267,A815");
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }

    /**
     * getA0862AY02, AY03 and AY04 send the same BUS_DATA fields and differ only in SVC_ID.
     */
    public static JSONObject getA0862AY02(String operCode, String a001888, String empId, String branchId, String dataAuthSet){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862AY02");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("id", empId);
        trandata.put("dataAuthSet", dataAuthSet);
        trandata.put("a001888", a001888);
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }

    public static JSONObject getA0862AY03(String operCode, String a001888, String empId, String branchId, String dataAuthSet){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862AY03");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("id", empId);
        trandata.put("a001888", a001888);
        trandata.put("dataAuthSet", dataAuthSet);
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }

    public static JSONObject getA0862AY04(String operCode, String a001888, String empId, String branchId, String dataAuthSet){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862AY04");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);


        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        trandata.put("id", empId);
        trandata.put("a001888", a001888);
        trandata.put("dataAuthSet", dataAuthSet);
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }

    /**
     * Asks for page 1 with itemStatus "3". REC_IN_PAGE is sent as the string "10" here, where the
     * search calls send an int.
     */
    public static JSONObject getA0862DB04(boolean online, String operCode, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862DB04");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        JSONObject trandata = new JSONObject();
        trandata.put("itemStatus", "3");
        json.put("BUS_DATA", trandata.toString());

        JSONObject pageinfo = new JSONObject();
        pageinfo.put("REC_IN_PAGE", "10");
        pageinfo.put("PAGE_JUMP", 1);
        json.put("_pagination", pageinfo);

        if(online){
            return sendData(json);
        }else{
            return sendDataNet(json);
        }
    }

    /**
     * A page size of "10000" on page "1", both as strings, so the whole list comes back in one
     * reply. _pagination is placed before BUS_DATA, which only changes key order.
     */
    public static JSONObject getA0862A008(String operCode, String orgScpType, String selectOrg, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A008");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject bus = new JSONObject();
        bus.put("empId", operCode);
        bus.put("orgScpType", orgScpType);
        bus.put("selectOrg", selectOrg);

        JSONObject _pagination = new JSONObject();
        _pagination.put("REC_IN_PAGE", "10000");
        _pagination.put("PAGE_JUMP", "1");
        json.put("_pagination", _pagination);

        json.put("BUS_DATA", bus.toString());
        return sendData(json);
    }

    /**
     * The online flag picks sendData or sendDataNet, the portal-host route with the same
     * transaction id.
     */
    public static JSONObject getA0862A001(boolean online, String operCode, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A001");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject bus = new JSONObject();
        bus.put("empId", operCode);
        json.put("BUS_DATA", bus.toString());

        if(online){
            return sendData(json);
        }else{
            return sendDataNet(json);
        }
    }

    /**
     * empId is sent in BUS_DATA as "id"; operCode appears only at the top level.
     */
    public static JSONObject getA0862A013(String operCode, String empId, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A013");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject trandata = new JSONObject();
        trandata.put("id", empId);
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }

    /**
     * empId is sent as viewEmpId, and the imgCtnNo argument goes under the key "imgCtlNo".
     */
    public static JSONObject getA0862A006(String operCode, String empId, String imgCtnNo, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A006");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject trandata = new JSONObject();
        trandata.put("viewEmpId", empId);
        trandata.put("imgCtlNo", imgCtnNo);
        json.put("BUS_DATA", trandata.toString());
        return sendData(json);
    }

    /**
     * Unlike getA0862A016, BUS_DATA carries the empId argument rather than operCode.
     */
    public static JSONObject getA0862A014(boolean online, String operCode, String empId, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A014");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject trandata = new JSONObject();
        trandata.put("empId", empId);
        json.put("BUS_DATA", trandata.toString());

        if(online){
            return json = sendData(json);
        }else{
            return json = sendDataNet(json);
        }


    }


    /**
     * 获取个人相关信息
     */
    public static JSONObject getMyALLInfo(boolean online, String operCode, String operName, String branchId) {
        // BUS_DATA's empId is filled from operName, not operCode, so callers must pass the value
        // the service expects as the employee id in that argument.
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A009");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);


        JSONObject trandata = new JSONObject();
        trandata.put("empId", operName);
        json.put("BUS_DATA", trandata.toString());

        if(online){
            return sendData(json);
        }else{
            return sendDataNet(json);
        }
    }

    /**
     * 提交个人信息的修改
     */
    public static JSONObject commitMyALLInfo(String operCode, String branchId, String jsonData) {
        // jsonData is stored as BUS_DATA unchanged, so the caller must pass an already serialized
        // JSON string rather than an object.
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A010");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);
        json.put("BUS_DATA", jsonData);
        return sendData(json);
    }



    public static JSONObject getA0862A016(boolean online, String operCode, String branchId){
        JSONObject json = new JSONObject();
        json.put("SVC_ID", "A0862A016");
        json.put("OPER_CODE", operCode);
        json.put("BRANCH_ID", branchId);

        JSONObject trandata = new JSONObject();
        trandata.put("empId", operCode);
        json.put("BUS_DATA", trandata.toString());
        if(online){
            return json = sendData(json);
        }else{
            return json = sendDataNet(json);
        }


    }




    /**
     * Switches the user's current position. Null currentOrg and roleId become "", but
     * currentPosition must not be null when a group position flag is set, because startsWith is
     * called on it. With flag "G", currentPosition "G01" and roleId "R5", postId is "1_R5"; with
     * currentPosition "P01" it is "0_R5"; with no flag it is just "R5". It always posts to the
     * configurable base through getURL and returns null on a non-200 status or any exception.
     */
    public static JSONObject doSwitchPosition(String userId, String roleId, String currentPosition, String currentOrg) {
        if(currentOrg == null){currentOrg = "";}
        if(roleId == null){roleId = "";}

        JSONObject jsondata = get_login_jsondata(userId, currentOrg, roleId);
        jsondata.put("strServId", "mobileSwitchPosition");
        jsondata.put("aplId", "X0000000000000000008");

        String groupPositionFlag = GData.getGroupPositionFlag();
        if(!TextUtils.isEmpty(groupPositionFlag)){
            String postId = null;
            if(currentPosition.startsWith(groupPositionFlag)){
                postId = "1_"+roleId;
            }else{
                postId = "0_"+roleId;
            }
            jsondata.put("postId", postId);
        }else{
            jsondata.put("postId", roleId);
        }


        jsondata.put("roleId", roleId);

        MultipartEntity post_entity = new MultipartEntity();
        try{
            post_entity.addPart("_fw_service_id", new StringBody("mobileSwitchPosition", Charset.forName("UTF-8")));
            post_entity.addPart("jsonClass", new StringBody("com.symetor.model.InputLoginBean", Charset.forName("UTF-8")));
            post_entity.addPart("jsonData", new StringBody(jsondata.toString(), Charset.forName("UTF-8")));

            DefaultHttpClient httpclient = getClient();
            HttpPost httppost = new HttpPost(getURL());
            httppost.setEntity(post_entity);
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String rec = EntityUtils.toString(response.getEntity(), "utf-8");
                DefalutLogger.getInstance().OnDebug(rec);
                return new JSONObject(rec);
            } else {
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the login request on get_login_jsondata, replacing null orgCode and loginPosition
     * with "". aplId is added only for double authentication, and the password is placed in
     * jsondata unchanged. It posts with 15 s connect and 20 s read timeouts to the timestamped
     * ecpJson2Bean URL, on the portal host when online is false. It returns the parsed reply, or
     * null on a non-200 status or any exception.
     */
    public static JSONObject login(boolean online, String userCode, String userPassword, boolean isDoubleAuthentication, String loginPosition, String orgCode) {

        JSONObject jsondata = get_login_jsondata(userCode, orgCode==null?"":orgCode, loginPosition==null?"":loginPosition);

        if(isDoubleAuthentication){
            jsondata.put("aplId", "X0000000000000000008");
        }

        jsondata.put("strServId", "mobileLoginCheckService");
        jsondata.put("userPwd", userPassword);
        jsondata.put("postId", "");
        jsondata.put("roleId", "");
        JSONObject params = new JSONObject();
        params.put("pstMerge", "1");
        jsondata.put("params", params);

        MultipartEntity post_entity = new MultipartEntity();
        try{
            post_entity.addPart("_fw_service_id", new StringBody("mobileLoginCheckService", Charset.forName("UTF-8")));
            post_entity.addPart("jsonClass", new StringBody("com.symetor.model.InputLoginBean", Charset.forName("UTF-8")));
            post_entity.addPart("jsonData", new StringBody(jsondata.toString(), Charset.forName("UTF-8")));

            DefaultHttpClient httpclient = getClient(15000,20000);
            String url = CCBNet.getURL();
            if(!online){
                url = CCBNet.getURLNet();
            }
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(post_entity);

            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String rec = EntityUtils.toString(response.getEntity(), "utf-8");
                // The full login reply is written to the debug log.
                DefalutLogger.getInstance().OnDebug(rec);
                return new JSONObject(rec);
            } else {
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Registers this device for a user through the remoteDatabaseTransaction service with the
     * "update" transaction. MOBILE_NO receives userCode and EMPLOYEE_NO receives orgCode exactly
     * as passed. OS_VERSION is the SDK level as text, so level 30 is sent as "30". It uses 15 s
     * and 20 s timeouts and returns null on a non-200 status or any exception.
     */
    public static JSONObject binding_bind(boolean  online, String deviceId, String userCode, String orgCode){
        MultipartEntity post_entity = new MultipartEntity();

        try{

            JSONObject tt = new JSONObject();
            tt.put("DEVICE_ID", deviceId);
            tt.put("MOBILE_NO", userCode);
            tt.put("EMPLOYEE_NO", orgCode);
            tt.put("OS_TYPE", "Android");
            tt.put("OS_VERSION", "" + Build.VERSION.SDK_INT);
            tt.put("DEVICE_TYPE", "" + Build.MODEL);
            tt.put("APP_TYPE", "m-ecp");

            post_entity.addPart("_fw_service_id", new StringBody("remoteDatabaseTransaction", Charset.forName("UTF-8")));
            post_entity.addPart("transaction_id", new StringBody("update", Charset.forName("UTF-8")));
            post_entity.addPart("_sql_id", new StringBody("common.saveTransEmployeeList", Charset.forName("UTF-8")));
            post_entity.addPart("_db_no", new StringBody("2", Charset.forName("UTF-8")));
            post_entity.addPart("jsonData", new StringBody(tt.toString(), Charset.forName("UTF-8")));

            DefaultHttpClient httpclient = getClient(15000, 20000);
            String url = getEcpJsonURL();
            if(!online){
                url = CCBNet.getEcpJsonURLNet();
            }
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(post_entity);

            //Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String rec = EntityUtils.toString(response.getEntity(), "utf-8");
                DefalutLogger.getInstance().OnDebug(rec);
                return new JSONObject(rec);
            } else {
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the binding list with the same SQL id as binding_queryByDeviceId but filters by
     * userCode instead of deviceId.
     */
    public static JSONObject binding_query(boolean  online, String operCode){
        MultipartEntity post_entity = new MultipartEntity();

        try{
            JSONObject json = new JSONObject();
            json.put("userCode", operCode);

            post_entity.addPart("_fw_service_id", new StringBody("remoteDatabaseTransaction", Charset.forName("UTF-8")));
            post_entity.addPart("transaction_id", new StringBody("findList", Charset.forName("UTF-8")));
            post_entity.addPart("_sql_id", new StringBody("common.getTransEmployeeList", Charset.forName("UTF-8")));
            post_entity.addPart("_db_no", new StringBody("2", Charset.forName("UTF-8")));
            post_entity.addPart("jsonData", new StringBody(json.toString(), Charset.forName("UTF-8")));


            DefaultHttpClient httpclient = getClient(15000, 20000);
            String url = getEcpJsonURL();
            if(!online){
                url = CCBNet.getEcpJsonURLNet();
            }
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(post_entity);

            //Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String rec = EntityUtils.toString(response.getEntity(), "utf-8");
                DefalutLogger.getInstance().OnDebug(rec);
                return new JSONObject(rec);
            } else {
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Has no online flag, so the delete always goes to the configurable base URL.
     */
    public static JSONObject binding_delete(String operCode){
        MultipartEntity post_entity = new MultipartEntity();

        try{
            JSONObject json = new JSONObject();
            json.put("userCode", operCode);

            post_entity.addPart("_fw_service_id", new StringBody("remoteDatabaseTransaction", Charset.forName("UTF-8")));
            post_entity.addPart("transaction_id", new StringBody("update", Charset.forName("UTF-8")));
            post_entity.addPart("_sql_id", new StringBody("common.deleteTransEmployeeList", Charset.forName("UTF-8")));
            post_entity.addPart("_db_no", new StringBody("2", Charset.forName("UTF-8")));
            post_entity.addPart("jsonData", new StringBody(json.toString(), Charset.forName("UTF-8")));


            DefaultHttpClient httpclient = getClient(15000, 20000);
            HttpPost httppost = new HttpPost(getEcpJsonURL());
            httppost.setEntity(post_entity);

            //Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String rec = EntityUtils.toString(response.getEntity(), "utf-8");
                DefalutLogger.getInstance().OnDebug(rec);
                return new JSONObject(rec);
            } else {
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same query as binding_query, filtered by deviceId, with the same online rule choosing the
     * URL.
     */
    public static JSONObject binding_queryByDeviceId(boolean online, String deviceId){
        MultipartEntity post_entity = new MultipartEntity();

        try{
            JSONObject json = new JSONObject();
            json.put("deviceId", deviceId);

            post_entity.addPart("_fw_service_id", new StringBody("remoteDatabaseTransaction", Charset.forName("UTF-8")));
            post_entity.addPart("transaction_id", new StringBody("findList", Charset.forName("UTF-8")));
            post_entity.addPart("_sql_id", new StringBody("common.getTransEmployeeList", Charset.forName("UTF-8")));
            post_entity.addPart("_db_no", new StringBody("2", Charset.forName("UTF-8")));
            post_entity.addPart("jsonData", new StringBody(json.toString(), Charset.forName("UTF-8")));


            DefaultHttpClient httpclient = getClient(15000, 20000);
            String url = getEcpJsonURL();
            if(!online){
                url = CCBNet.getEcpJsonURLNet();
            }
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(post_entity);

            //Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String rec = EntityUtils.toString(response.getEntity(), "utf-8");
                DefalutLogger.getInstance().OnDebug(rec);
                return new JSONObject(rec);
            } else {
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The three query fields are sent both at the top level and inside BUS_DATA, with Enqr_Ind as
     * the number 0. An error while building only prints a trace, and the request is still sent
     * with whatever was filled in. The login context is merged in and the ecpJson2Bean URL with
     * transaction "A1161T44E-mobile" is used.
     */
    public static JSONObject getA1161T44E(String operCode, String branchId, String InsId, String pblcIdxStatTmDmsn){
        JSONObject bean = new JSONObject();
        try {
            bean.put("SVC_ID", "A1161T44E");
            bean.put("OPER_CODE", operCode);
            bean.put("BRANCH_ID", branchId);
            bean.put("PblcIdxStatTmDmsn_Inf", pblcIdxStatTmDmsn);
            bean.put("Enqr_Ind", 0);
            bean.put("InsID", InsId);

            JSONObject data = new JSONObject();
            data.put("PblcIdxStatTmDmsn_Inf", pblcIdxStatTmDmsn);
            data.put("Enqr_Ind", 0);
            data.put("InsID", InsId);
            bean.put("BUS_DATA", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendData(CCBNet.getEcpJson2BeanURL(), bean, "A1161T44E-mobile");
    }

    /**
     * The portal host, a setting (BackDoorSettingVC's service address) whose default is the public
     * portal.
     */
    public static String getBaseURLNet(){
        return GData.js_localGet("_portal_url_", "https://portal.example");
    }

    /**
     * Writes the key getBaseURLNet reads, so every portal URL built after this call uses the new
     * host.
     */
    public static void setBaseURLNet(String url){
        GData.js_localSet("_portal_url_", url);
    }

    /**
     * Portal counterpart of getEcpJson2BeanURL, used when online is false.
     */
    public static String getEcpJson2BeanURLNet() {
        return getBaseURLNet() + "/ecpweb/ecpJson2Bean.action";
    }

    /**
     * Used by the binding calls when their online flag is false.
     */
    public static String getEcpJsonURLNet() {
        return getBaseURLNet() + "/ecpweb/ecpJson.action";
    }
    /**
     * Same endpoint as getEcpJsonURLNet, on the portal host.
     */
    public static String getEcpPageJsonURLNet() {
        return getBaseURLNet() + "/ecpweb/ecpJson.action";
    }
}
