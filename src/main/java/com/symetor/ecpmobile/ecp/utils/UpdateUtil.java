/*
 * Runs the startup update check for the login screen. run shows a loading message, then on a
 * worker thread fetches the server's version parameter, applies the bind flag, clears the web view
 * cache when the server's cache version is newer, and checks the app shell version before any zip
 * resource update. Results come back as Update_Show_Tip messages, whose handler is registered in
 * run and opens dialogs that either end the flow or resume the resource check. Resource updates
 * apply "from--to" packages one after another until no further step matches, then emit Zip_Res_OK,
 * and Update_All_DONE unregisters the handlers. The login screen, the fetched version info and the
 * shell version and URL live in static fields shared by these steps.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.app.APPConfig;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.ecpmobilebase.bridge.CMDclearWebviewCache;
import com.symetor.ecpmobilebase.bridge.CMDopenBrowser;
import com.symetor.ecpmobilebase.bridge.CMDupdateZipResource2;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.util.HashMap;
import java.util.List;

public class UpdateUtil {

    /**
     * tips分类
     */
    private enum Types {
        QuerryErr,
        ShellForbid,
        VersionTip,
        LocalVersionLostTip,
        /**
         * Zip_Res_OK is not sent through Update_Show_Tip; it is used as a message id of its own,
         * listened for in checkZipResUpdate.
         */
        Zip_Res_OK,
        Zip_Res_Err,
        Zip_Res_Update
    }

    /**
     * Set by run from queryUpdateInfo; the Update_Show_Tip handler reads its verUpdtLog for the
     * shell tip text.
     */
    private JSONObject versionInfo;

    /**
     * Result of the last checkShellVersion call that found a shell object, reported by
     * hasShellUpdate.
     */
    private static boolean _hasShellUpdate = false;

    /**
     * Same object as the last queryUpdateInfo result, null after a failed query; checkZipResUpdate
     * reads zipVersion from it, so it must be set before that call.
     */
    public static JSONObject _versionInfo;

    private static UpdateUtil instance;

    private UpdateUtil() {
    }

    /**
     * Replaces any existing instance on each call, while getInstance creates one only when none
     * exists.
     */
    public static UpdateUtil init(){
        instance = new UpdateUtil();
        return instance;
    }

    public static UpdateUtil getInstance() {
        if (instance == null) init();
        return instance;
    }

    public static void showLoading(String msg){
        HandlerHelper.getInstance().sendMessage(true,0, 1042, msg);
    }

    public static void hideLoading(){
        HandlerHelper.getInstance().sendMessage(true, 0, 1041);
    }

    /**
     * Requests a service ticket for the logged-in user's uaapToken and returns its ST value.
     * Returns null when the response is empty, SUCCESS is not true, or ST is empty. Unlike
     * queryUpdateInfo, this service reports success under the upper-case key SUCCESS.
     */
    private String getMDMToken(){

        JSONObject json4Token = new JSONObject();
        json4Token.put("ticket", GData.getLoginfo().optString("uaapToken"));
        json4Token.put("clientIp", "203.0.113.22");

        HashMap<String, String> map2Get = new HashMap<String, String>();
        map2Get.put("_fw_service_id", "getServiceTicketService");
        map2Get.put("REQ_LANG", "zh-cn");
        map2Get.put("jsonClass", "java.util.Map");
        map2Get.put("jsonData", json4Token.toString());

        String response = CCBNet.sendPostReq(CCBNet.getEcpJson2BeanURLNet(), map2Get);


        if (CommHelper.checkNull(response)){
            DefalutLogger.getInstance().OnError("net query token return null");
            return null;
        }

        JSONObject json = new JSONObject(response);

        if (json.optBoolean("SUCCESS", false)){
            String st = json.optString("ST");
            if(TextUtils.isEmpty(st)){
                return null;
            }

            return st;
        }



        return null;
    }


    /**
     * Login screen that every dialog in this class is shown on; set by run.
     */
    private static LoginVC vc = null;
    /**
     * Fallback used when a version value is missing from server data or local storage.
     */
    private static final String versionZero = "0.0.0.0";

    /**
     * Both set by checkShellVersion and read later by the dialogs, openBrowser4Shell and the
     * getters.
     */
    private static String lastestShellVersion;
    private static String _shellUrl;
    public void run(LoginVC vc){

        UpdateUtil.vc = vc;
        if (vc == null){
            DefalutLogger.getInstance().OnError("null loginvc for updateUtil.run");
            HandlerHelper.getInstance().sendMessage(true, 0, 1045);
            return;
        }


        showLoading("正在检查更新...");

        // The steps below run in a fixed order: bind flag and cache first, then the shell check. A
        // true result from the shell check ends the task, so the zip check only resumes from the
        // shell tip dialog.
        HExecutor.getInstance().addRun(new Runnable() {
            public void run() {

                versionInfo = queryUpdateInfo();

                // Null means the request got no response, the service reported failure, or
                // PARM_VAL was empty; none of the later steps run then.
                if(versionInfo == null){
                    MessageCenter.trigger(MessageID.Update_Show_Tip, Types.QuerryErr);
                    return;
                }

                //更新绑卡flag
                updateBindFlag(versionInfo);

                //清除缓存
                checkCacheUpdate(versionInfo.optJSONObject("cacheVersion"));

                //check shellversion
                if(checkShellVersion(versionInfo)) return;

                //checkWWWResource
                checkZipResUpdate();
            }
        });






        // Turns each tip type into a dialog or loading message. The error tips end the flow with
        // send_all_done, while ShellForbid and VersionTip leave it open until the user answers a
        // dialog. Zip_Res_OK never arrives here, so it has no branch.
        MessageCenter.on(MessageID.Update_Show_Tip, new MessageCenter.Callback() {
            public void onMessage(List<Object> params, Enum id) {
                // The first parameter is always the tip type; ShellForbid also passes the shell
                // URL as a second one, which is not read here.
                Types type = (Types)params.get(0);

                if (type.equals(Types.QuerryErr)){
                    showQueryErrTip();
                    send_all_done();
                }
                else if (type.equals(Types.ShellForbid)){
                    shellVersionForbid();
                }
                else if (type.equals(Types.VersionTip)){
                    shellVersionTip(versionInfo.optString("verUpdtLog",""));
                }
                else if (type.equals(Types.LocalVersionLostTip)){
                    showNoVersionTip();
                    send_all_done();
                }
                else if (type.equals(Types.Zip_Res_Err)){
                    updateZipErrorTip();
                    send_all_done();
                }
                else if (type.equals(Types.Zip_Res_Update)){
                    showLoading("正在更新资源...");
                }

            }
        });

        // Fires only once, removing the tip handler and any Zip_Res_OK listener. The Zip_Res_OK
        // path triggers it with an extra argument, so params is nonempty and the loading message
        // is not hidden here.
        MessageCenter.one(MessageID.Update_All_DONE, new MessageCenter.Callback(){
            public void onMessage(List<Object> params, Enum id) {
                MessageCenter.off(MessageID.Update_Show_Tip,null);
                MessageCenter.off(Types.Zip_Res_OK,null);
                if (params.size() == 0) hideLoading();
            }
        });
    }



    /**
     * A missing bind key resets the flag to false.
     */
    public static void updateBindFlag(JSONObject json){
        APPConfig.CHECK_USER_BIND = json.optBoolean("bind", false);
    }

    private static void send_all_done(){
        MessageCenter.trigger(MessageID.Update_All_DONE);
    }

    /**
     * Posts a system parameter query and parses the PARM_VAL string as a JSON object that carries
     * keys such as bind, cacheVersion, shell and zipVersion. Returns null on an empty response, a
     * false success flag, or a missing data or PARM_VAL. Stores the same result in _versionInfo,
     * overwriting an earlier value even with null.
     */
    public static JSONObject queryUpdateInfo(){
        JSONObject json = new JSONObject();
        json.put("action", "get");
        json.put("PARM_NM", "sys_mobile_res_version_6");

        JSONObject paramValue = null;

        HashMap<String, String> map2Get = new HashMap<String, String>();
        map2Get.put("_fw_service_id", "ecpSystemParamService");
        map2Get.put("REQ_LANG", "zh-cn");
        map2Get.put("jsonClass", "java.util.Map");
        map2Get.put("jsonData", json.toString());
        String response = CCBNet.sendPostReq(CCBNet.getEcpJson2BeanURLNet(), map2Get);


        if (CommHelper.checkNull(response)){
            DefalutLogger.getInstance().OnError("net query sys_mobile_res_version_4 return null");
            return null;
        }

        JSONObject all = new JSONObject(response);

        if (all.optBoolean("success", false)){
            JSONObject data = all.optJSONObject("data");
            if (data != null){
                String value = data.optString("PARM_VAL", "");
                if (!CommHelper.checkNull(value)){
                    paramValue = new JSONObject(value);
                }
            }
        }
        else {

            DefalutLogger.getInstance().OnError("query system param error:" + response);
        }

        _versionInfo = paramValue;


        return paramValue;
    }

    /**
     * Ends the flow before the dialog opens; the retry button only sends handler message 1044.
     */
    private static void showQueryErrTip(){
        MessageCenter.trigger(MessageID.Update_All_DONE);
        DialogUtil.getInstance(vc).showConfirmOrCancel(vc,"检测资源更新失败", "网络通信异常", "取消", "重试", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    HandlerHelper.getInstance().sendMessage(true, 0, 1044);
                }
            }
        });
    }

    /**
     * Builds a getLocalFile action URL on the app base URL; the arguments are concatenated as
     * given, without encoding.
     */
    public static String getLocalFileUrl(String fileName, String relativePath, boolean is8Installed){
        return GData.getAPP_BASE_URL() + "/ecpweb/getLocalFile.action?_fw_service_id=getLocalFile&openFile="+is8Installed+"&fileName="+fileName + "&relativePath="+relativePath;
    }

    public boolean checkShellVersion(JSONObject json){

        JSONObject shellVer = json.optJSONObject("shell");
        if (shellVer == null) return false;

        String minVersion = shellVer.optString("min", versionZero);
        lastestShellVersion = shellVer.optString("lastest", versionZero);
        _shellUrl = shellVer.optString("url", "");

        String version = CommHelper.getAppVersion(APP.getInstance());


        boolean hasShellUpdate = true;
        if (compareVersion(version, minVersion) < 0){
            MessageCenter.trigger(MessageID.Update_Show_Tip, Types.ShellForbid, _shellUrl);
            _hasShellUpdate = true;
        }
        else if(compareVersion(version, lastestShellVersion) < 0){
            MessageCenter.trigger(MessageID.Update_Show_Tip, Types.VersionTip);
            _hasShellUpdate = true;
        }
        else {
            _hasShellUpdate = false;
            hasShellUpdate = false;
        }

        return hasShellUpdate;
    }

    /**
     * Mandatory upgrade: the positive button opens the download page and ends the flow. Any other
     * button closes the app, so the resource check never runs on this path.
     */
    public void shellVersionForbid() {
        DialogUtil.getInstance(vc).showAPPUpdate(vc, "客户端版本过低，请点击按钮更新至" + lastestShellVersion + "版本 ", "退出", "马上升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    openBrowser4Shell(vc);
                    send_all_done();
                }
                else {
                    IntentHelper.ShutDownAPP();
                }
            }
        });
    }

    /**
     * The first task fetches a service ticket. The second is marked for the main thread, receives
     * that ticket as arg and appends it as the st query parameter, falling back to the bare shell
     * URL when the ticket is null.
     */
    public void openBrowser4Shell(final Context ctx){
        new HTask() {
            public Object doTask(Object arg) {
                return getMDMToken();
            }
        }.addTaskAfter(new HTask() {
            public Object doTask(Object arg) {
                if (arg != null){
                    CMDopenBrowser.openBrowser(_shellUrl + "?st=" + arg, ctx);
                }
                else
                    CMDopenBrowser.openBrowser(_shellUrl, ctx);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    public static String get_shellUrl(){
        return _shellUrl;
    }

    public static String getLastestShellVersion(){
        return lastestShellVersion;
    }

    public boolean hasShellUpdate(){
        return _hasShellUpdate;
    }

    /**
     * Optional upgrade: if the user already dismissed this lastest version, stored under
     * _sys_notip_version_, it goes straight to the zip check. Otherwise the positive button opens
     * the download page and ends the flow. Dismissing records the version, so the tip is not shown
     * again for it, then continues with the zip check.
     */
    public void shellVersionTip(String info){
        hideLoading();

        // Copied into a final local so the listener stores the version shown now, even if
        // checkShellVersion runs again.
        final String lastest = lastestShellVersion;

        String notipVersion = GData.js_localGet("_sys_notip_version_", versionZero);
        if (notipVersion.equals(lastest)){
            checkZipResUpdate();
            return;
        }

        if (TextUtils.isEmpty(info)) {
            info = "检测到新版本 " + lastest + ",请更新客户端版本";
        }



        DialogUtil.getInstance(vc).showAPPUpdate(vc, info, "我知道了", "马上升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    openBrowser4Shell(vc);
                    send_all_done();
                }
                else {
                    GData.js_localSet("_sys_notip_version_", lastest);
                    checkZipResUpdate();
                }
            }
        });
    }

    public static String getCacheVersion(){
        return GData.js_localGet("_sys_cache_version_", versionZero);
    }

    public static void setCacheVersion(String ver){
        GData.js_localSet("_sys_cache_version_", ver);
    }

    public static void checkCacheUpdate(JSONObject cacheInfo){
        if (cacheInfo == null) return;
        String localCacheVer = getCacheVersion();
        String serviceCacheVer = cacheInfo.optString("version",versionZero);
        DefalutLogger.getInstance().OnInfo("UpdateLog -- local cache: " + localCacheVer + " remote cache: " + serviceCacheVer);
        if (compareVersion(serviceCacheVer, localCacheVer) > 0){
            DefalutLogger.getInstance().OnInfo("UpdateLog -- clear local cache");
            clearCache();
            setCacheVersion(serviceCacheVer);
        }
    }

    public static void clearCache(){
        HExecutor.getInstance().addRun(new CMDclearWebviewCache(null, null, null));
    }



    /**
     * Returns true only when a resource download was started; a missing local resVersion ends in
     * LocalVersionLostTip. The old Zip_Res_OK listener is removed before a one-shot one is added,
     * so retries do not stack listeners. That listener fires after the last package, or at once
     * when nothing needs updating.
     */
    public static boolean checkZipResUpdate(){

        showLoading("正在检测资源更新...");

        String currentVer = getLocalZipVer();

        if (currentVer == null){
            MessageCenter.trigger(MessageID.Update_Show_Tip, Types.LocalVersionLostTip);
            DefalutLogger.getInstance().OnError(">>>>>>Update log -- LocalVersionLostTip");
            return false;
        }

        DefalutLogger.getInstance().OnInfo("Update log -- local version is: " + currentVer);

        MessageCenter.off(Types.Zip_Res_OK, null);
        MessageCenter.one(Types.Zip_Res_OK, new MessageCenter.Callback() {
            public void onMessage(List<Object> params, Enum id) {
                DefalutLogger.getInstance().OnInfo("Update log -- Zip_Res_OK");
                // The extra argument makes the Update_All_DONE handler skip hideLoading.
                MessageCenter.trigger(MessageID.Update_All_DONE, true);
                HandlerHelper.getInstance().sendMessage(true, 0, 1046);
            }
        });

        JSONObject zipUpdateInfo = _versionInfo.optJSONObject("zipVersion");

        if (shouldUpdateZip(currentVer, zipUpdateInfo)){
            doUpdateZipResource(currentVer, zipUpdateInfo);
            return true;
        }
        else
            MessageCenter.trigger(Types.Zip_Res_OK);

        return false;
    }

    private static void showNoVersionTip(){
        DialogUtil.getInstance(vc).showConfirmDialog("更新资源错误", "本地资源版本号缺失");
    }

    /**
     * True when find2UpdateItem finds a package for the current version. Otherwise it only logs,
     * warning when the local version differs from a non-empty latest.
     */
    public static boolean shouldUpdateZip(String current, JSONObject zipUpdateInfo){
        if (zipUpdateInfo == null) return false;

        if (find2UpdateItem(current, zipUpdateInfo) != null) return true;

        DefalutLogger.getInstance().OnInfo("No res update for localVer: " + current);

        //没有升级项
        String latest = zipUpdateInfo.optString("latest", "");
        if (!CommHelper.checkNull(latest) && !current.equals(latest)){
            DefalutLogger.getInstance().OnWarn("www version not latest, but no map update find: " + current + " -- " + latest);
        }

        return false;
    }

    /**
     * Picks the package to apply next from versionList entries of the form "from--to": an entry
     * starting exactly at current wins at once, else the covering range with the highest target.
     * Example: current 1.0.5 with 1.0.0--1.1.0, 1.0.2--1.1.0 and 1.0.3--1.2.0 first keeps
     * 1.0.0--1.1.0, then 1.0.2--1.1.0 (same target, later start), then 1.0.3--1.2.0 (higher
     * target), which is returned.
     */
    public static String find2UpdateItem(String current, JSONObject zipUpdateInfo){

        JSONArray array = zipUpdateInfo.optJSONArray("versionList");
        String latest = zipUpdateInfo.optString("latest", null);

        // Nothing to apply once current reaches or passes latest.
        if (latest != null && compareVersion(current, latest) >= 0) return null;

        if (array != null){
            String item = null;
            String dst = versionZero;
            String src = versionZero;
            String maxItem = null;
            for(int i= 0;i < array.length();i++){
                item = array.getString(i);
                String[] group = item.split("--");
                if (current.equals(group[0])) return item; //当前版本号完全匹配

                if (compareVersion(current, group[0]) > 0 && compareVersion(current,group[1]) < 0){ //当前位置处于当前item的尾地址和头地址之间

                    // For equal targets, keep the range whose start is closest below current; a
                    // higher target replaces both the target and the start.
                    if (src.equals(group[1])){
                        if (compareVersion(dst, group[0]) < 0) {
                            dst = group[0];
                            maxItem = item;
                        }

                    }
                    else {
                        if (compareVersion(group[1], src) > 0){
                            src = group[1];
                            dst = group[0];
                            maxItem = item;
                        }
                    }
                }
            }

            if (maxItem != null) return maxItem;
        }

        DefalutLogger.getInstance().OnWarn("not latest zip version but no upadte item... " +current + " -- " + latest);
        return null;
    }

    /**
     * Downloads one package and, on success, calls itself from the new version, so multi-step
     * upgrades run one package at a time until shouldUpdateZip is false. Only then does Zip_Res_OK
     * fire and the web resource config get refreshed. The new version is the item's target part,
     * not a fresh read of resVersion; urlTmpl gets every {item} replaced by the full "from--to"
     * entry.
     */
    public static void doUpdateZipResource(String current, final JSONObject zipUpdateInfo){
        final String item = find2UpdateItem(current, zipUpdateInfo);
        if (item == null) return;

        final String newVer = item.split("--")[1];

        final String url = zipUpdateInfo.optString("urlTmpl", "").replace("{item}", item);

        DefalutLogger.getInstance().OnInfo("Update log -- update zip resource: " + item + ",url=" + url);

        MessageCenter.trigger(MessageID.Update_Show_Tip, Types.Zip_Res_Update);

        HExecutor.getInstance().addRun(new Runnable() {
            public void run() {
                // A false result stops the chain with Zip_Res_Err, whose dialog offers a retry
                // through checkZipResUpdate.
                boolean done = CMDupdateZipResource2.updateZip(url, "", null);
                if (!done){
                    MessageCenter.trigger(MessageID.Update_Show_Tip, Types.Zip_Res_Err);
                }
                else {
                    if (shouldUpdateZip( newVer, zipUpdateInfo)){
                        doUpdateZipResource(newVer, zipUpdateInfo);
                    }
                    else {
                        MessageCenter.trigger(Types.Zip_Res_OK);
                        CCBResourceUtil.getInstance().updateWWWConf();
                    }
                }
            }
        });
    }

    /**
     * Null when resVersion is absent, which checkZipResUpdate treats as a lost local version.
     */
    public static String getLocalZipVer(){
        return CCBResourceUtil.getInstance().getWWWConfString("resVersion", null);
    }

    public static void updateZipErrorTip(){
        //资源更新失败，提示用户重试
        DialogUtil.getInstance(vc).showConfirmOrCancel(vc, "", "更新资源文件失败", "取消", "重试", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE){
                    checkZipResUpdate();
                }
            }
        });
    }

    /**
     * Returns 1, 0 or -1 by comparing dot-separated segments in order. A longer segment counts as
     * greater; segments of equal length are compared by characters. Example: 1.10.0 against 1.9.5
     * has equal first segments, then "10" is longer than "9", so the result is 1.
     */
    public static int compareVersion(String dst, String src){
        String[] arr1 = dst.split("\\.");
        String[] arr2 = src.split("\\.");

        int len = arr1.length < arr2.length ? arr1.length : arr2.length;

        for(int i=0;i<len;i++){
            // 数字段按数值比较（"10" 大于 "9"）：位数多的大，位数相同再逐字比较
            int r = arr1[i].length() != arr2[i].length() ? arr1[i].length() - arr2[i].length() : arr1[i].compareTo(arr2[i]);
            if (r > 0) return 1;
            if (r < 0) return -1;
        }

        // When one version is a prefix of the other, the longer one is greater, so 1.2.0 is above
        // 1.2.
        return arr1.length == arr2.length ? 0 : (arr1.length > arr2.length ? 1 : -1);
    }

    public static void clear() {
    }
}
