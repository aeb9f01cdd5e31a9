/*
 * Static helpers for the main screens. They open web pages and external apps, add encoded login
 * parameters to URLs, decide whether navigation must go to login first, group staff lists by
 * letter, and run one shared loading dialog and the launch-time choice between an operations
 * activity page, a guide or the main screen. The URL builders read the current user from GData and
 * GlobalDataHelper, turn it into JSON, encode it with Light_Crypt and Base64, and pass the
 * finished URL to startMenu, which wraps it in a menu JSON for MenuHelper.addWebView. getAvyList
 * fetches activity data on a background HTask and requests packages that are missing locally or
 * newer on the server. setOperationActivity reads OperationActivity rows at launch and stores the
 * day it showed one, so each activity shows at most once a day. State kept across calls is
 * lastClickTime and the single loadingDialog.
 */
package com.symetor.ecpmobile.ecp.vc.main.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.symetor.secapi.Light_Crypt;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.dbbean.OperationActivity;
import com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.IMHelper;
import com.symetor.ecpmobile.ecp.utils.MessageCenter;
import com.symetor.ecpmobile.ecp.utils.MessageID;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.guide.GuideActivity;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.ecpmobile.ecp.vc.msg.im.ChartActivity;
import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainUtils {

    /**
     * 点击的时间
     */
    private static long lastClickTime;

    /**
     * 简短时间内多次点击
     *
     * @return 距上次点击不足500毫秒时返回true
     */
    public static boolean isFastClick() {
        // 点击的当前时间
        long currentTime = System.currentTimeMillis();
        // 与上次点击的时间做比较 避免点击事件调很多次
        long timeDiff = currentTime - lastClickTime;
        // The timeDiff > 0 test means a clock that moved backwards or a click in the same
        // millisecond counts as a normal click. lastClickTime is only updated for accepted clicks,
        // so the 500 ms window starts at the last accepted click. Example: clicks at 1000, 1300
        // and 1600 ms give false, true, false, because 1300 is 300 ms after 1000 and 1600 is 600
        // ms after 1000. The first call compares against 0 and is always accepted.
        if (timeDiff > 0 && timeDiff < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Only builds the wrapped authorize URL and returns it; unlike go2JianHangDaXue(Activity,
     * String) it does not open any page.
     */
    public static String go2JianHangDaXue_kechengzhongxin(Activity context) {
        return encodeJianHangDaXue("https://m.academy.example/#/knowledgelib/coursecenter");
    }

    public static String go2JianHangDaXue_kaoshizhongxin(Activity context) {
        return encodeJianHangDaXue("https://m.academy.example/e/");
    }

    /**
     * The keyword is appended without its own encoding; the whole URL, keyword included, is
     * URL-encoded once as the returnurl value inside encodeJianHangDaXue.
     */
    public static void go2JianHangDaXue_search(Activity context, String key) {
        go2JianHangDaXue(context, "https://m.academy.example/#/knowledgelib/seachcenter?keyword=" + key);
    }

    public static void go2JianHangDaXue(Activity context) {
        go2JianHangDaXue(context, "https://m.academy.example/");
    }

    public static void go2JianHangDaXue(Activity context, String url) {
        // Every page is wrapped with the login parameters first and then opened with isJsBack
        // false under the title 学习平台.
        url = encodeJianHangDaXue(url);
        startMenu(context, url, "学习平台", false);
    }

    /**
     * Collects the user's id, name, gender, phone, id card, org, position, branch and uaapToken
     * into a JSON object, encodes it and puts it in the authorize URL, with the target page as
     * returnurl. When GData.getUserInfo() returns null, param stays an empty JSON object and is
     * still encoded and sent.
     */
    private static String encodeJianHangDaXue(String url) {
        try {
            JSONObject userInfo = GData.getUserInfo();
            JSONObject param = new JSONObject();
            String userIdCard = GlobalDataHelper.getInstance().get("userIdCard");
            String telctcmodMblphNo = GlobalDataHelper.getInstance().get("telctcmodMblphNo");
            if (userInfo != null) {

                String userName = userInfo.optString("userName");

                param.put("userCode", userInfo.optString("userId"));
                param.put("username", userName);
                param.put("gndCd", userInfo.opt("userGender"));
                param.put("telctcmodMblphNo", telctcmodMblphNo);
                param.put("userIdCard", userIdCard);
                param.put("orgCode", userInfo.opt("orgCode"));
                param.put("positionId", GData.getPositionId());
                param.put("instLevel1BranchId", GData.getInstLevel1BranchId());

                // optString is called on the result of GData.getLoginfo() directly, so a null
                // login info throws here and the method ends in the catch block, returning
                // about:blank.
                String uaapToken = GData.getLoginfo().optString("uaapToken");
                param.put("uaapToken", uaapToken);
            }
            //加密
            byte[] encrypted = Light_Crypt.light_crypt(1, "12345678", "12345678", param.toString().getBytes("UTF-8"));
            // NO_WRAP keeps the output on one line, and URL_SAFE uses '-' and '_' instead of '+'
            // and '/', so the value goes into the query without a separate URLEncoder pass.
            String login_parmas = Base64.encodeToString(encrypted, Base64.NO_WRAP | Base64.URL_SAFE);

            // Only returnurl is URL-encoded, because it is a full URL with its own '?', '#' and
            // '&'. The parameter name login_parmas is sent exactly as spelled.
            url = "https://api.academy.example/v1/udp/authorize?login_parmas=" + login_parmas + "&returnurl=" + URLEncoder.encode(url, "utf-8");
            return url;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while building or encoding gives a URL that still loads, so callers never
        // receive null.
        return "about:blank";
    }

    /**
     * 打开指定url
     *
     * @param menuId 要打开的url
     * @param menuName 菜单名称
     */
    public static void startMenu(Activity activity, String menuId, String menuName) {
        JSONObject menuJo = new JSONObject();
        menuJo.put("url", menuId);
        menuJo.put("menuName", menuName);
        menuJo.put("menuId", "-1"); //传-1 代表不是正常菜单
        // Unlike the four-argument overload, this one sets no isJsBack key, so the web view gets
        // whatever MenuHelper does when that key is absent.
        MenuHelper.addWebView(activity, menuJo);
    }

    /**
     * 打开指定url
     *
     * @param menuId 要打开的url
     * @param menuName 菜单名称
     * @param isJsBack true-返回会执行js
     */
    public static void startMenu(Activity activity, String menuId, String menuName, boolean isJsBack) {
        JSONObject menuJo = new JSONObject();
        menuJo.put("url", menuId);
        menuJo.put("menuName", menuName);
        menuJo.put("menuId", "-1"); //传-1 代表不是正常菜单
        menuJo.put("isJsBack", isJsBack);
        MenuHelper.addWebView(activity, menuJo);
    }

    //根据schemeUrl 打开应用  没有则打开指定的应用市场里面的应用
    public static void startAPPBySchemUrlOrAPPUrl(final Activity activity, String schemeUrl, final String appUrl) {
        // Tries schemeUrl first and uses appUrl only when schemeUrl is empty; when both are empty
        // it shows a toast and stops. If startActivity throws, for example because nothing can
        // handle the scheme, the catch block offers appUrl again through a confirm dialog, or
        // shows a toast when there is no appUrl.
        try {
            Intent intent = null;
            if(!CommHelper.checkNull(schemeUrl)) {
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse(schemeUrl));
            } else {
                if(CommHelper.checkNull(appUrl)) {
                    Toast.makeText(activity,"打开业务失败",Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse(appUrl));
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            if(CommHelper.checkNull(appUrl)) {
                Toast.makeText(activity,"打开业务失败",Toast.LENGTH_SHORT).show();
            } else {
                String msg = "打开业务失败";
                // Only BUTTON_POSITIVE launches appUrl; any other button just closes the dialog. A
                // second launch failure is printed and not reported to the user.
                DialogUtil.getInstance(activity).showConfirmOrCancel(activity,"提示",msg,"取消","下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(appUrl));
                                activity.startActivity(intent);
                            } catch(Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });
            }
            e.printStackTrace();
        }
    }



    /**
     * Replaces the placeholder ##login_params## in the menu URL with login_params=<encoded user
     * JSON>. Without the placeholder, or when user info is null, the URL is returned unchanged.
     * Example: page?##login_params## becomes page?login_params=<Base64 text>.
     */
    public static String encodeUrl(final JSONObject menu, String positionId) {
        String menuURL = menu.optString("url");
        String menuID = menu.optString("menuId");
        // MOC5506 is the one menu id whose parameters are only Base64-encoded and not passed
        // through Light_Crypt.
        boolean needEncrypt = !"MOC5506".equals(menuID);

        JSONObject param = new JSONObject();
        JSONObject userInfo = GData.getUserInfo();
        String userIdCard = GlobalDataHelper.getInstance().get("userIdCard");
        String telctcmodMblphNo = GlobalDataHelper.getInstance().get("telctcmodMblphNo");
        // Checked against null separately because userInfo may be null here, and the name is only
        // used inside the flag branch.
        String userName = userInfo != null ? userInfo.optString("userName") : null;
        // url中带有占位符时才拼接登录参数
        boolean flag = false;
        if(menuURL.contains("##login_params##")) {
            flag=true;
        }

        // positionId comes from the caller, whereas encodeJianHangDaXue reads it from GData.
        if (flag && userInfo != null) {
            param.put("userCode", userInfo.optString("userId"));
            param.put("username", userName);
            param.put("gndCd", userInfo.opt("userGender"));
            param.put("telctcmodMblphNo", telctcmodMblphNo);
            param.put("userIdCard", userIdCard);
            param.put("orgCode", userInfo.opt("orgCode"));
            param.put("positionId", positionId);
            param.put("instLevel1BranchId", GData.getInstLevel1BranchId());

            try {
                String login_parmas = null;

                if (needEncrypt) {
                    // A menu may carry its own localID/destID pair for Light_Crypt; without them
                    // the built-in defaults are used.
                    String sID = menu.optString("localID","12345678");
                    String dID = menu.optString("destID","12345678");
                    if ("MOC5506".equals(menuID)) {
                        dID = "14316612";
                        sID = "14608641";
                    }
                    byte[] encrypted = Light_Crypt.light_crypt(
                            1, sID, dID,
                            param.toString().getBytes("UTF-8"));
                    login_parmas = Base64.encodeToString(
                            encrypted, Base64.NO_WRAP | Base64.URL_SAFE);
                } else {
                    // This branch uses only the URL_SAFE flag, without NO_WRAP.
                    login_parmas = Base64.encodeToString(
                            param.toString().getBytes("UTF-8"),
                            Base64.URL_SAFE);
                }
                String login_params = "login_params=" + login_parmas;
                // String.replace swaps every occurrence of the placeholder, not just the first. If
                // encoding throws, the catch block falls through and the URL is returned with the
                // placeholder still in it.
                menuURL = menuURL.replace("##login_params##", login_params);
                return menuURL;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return menuURL;
    }

    /**
     * True only for exactly these eight position codes; null or any other string gives false,
     * because the constant is the receiver of equals.
     */
    public static boolean is8Position(String str) {
        return "G00000000001".equals(str)
                || "G00000000002".equals(str)
                || "G00000000003".equals(str)
                || "G00000000004".equals(str)
                || "G00000000005".equals(str)
                || "G00000000006".equals(str)
                || "G00000000007".equals(str)
                || "G00000000008".equals(str);
    }

    //检测是否需要登陆
    public static boolean checkNeedLogin(Activity activity, JSONObject menuJO) {
        // Checks run in this order and the first match wins; true tells the caller not to go on to
        // the menu. Status 1 only shows a toast and keeps the user on the current screen.
        if(AnyOfficeUtil.getInstance().getLoginStatus() == 1){
            Toast.makeText(activity, "通讯正在建立中，请稍后再点击...", Toast.LENGTH_SHORT).show();
            return true;//不跳转界面提醒用户是什么情况
        }
        // Applies to a menu that requires login when the _loginOk__ flag is not "1" (logoutUser
        // clears it). The current screen and MainVC are closed as well, so Back cannot return past
        // the login screen.
        if (menuJO != null && "1".equals(menuJO.optString("needLogin")) && !"1".equals(GlobalDataHelper.getInstance().getString("_loginOk__"))) {
            // 需要重新登录
            Intent loginVC = new Intent(activity, LoginVC.class);
            // CLEAR_TOP with SINGLE_TOP reuses a LoginVC already in the task and removes the
            // activities above it, instead of stacking a second login screen.
            loginVC.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(loginVC);
            activity.finish();
            IntentHelper.closeActivity(MainVC.class);
            return true;
        }

        // This case opens LoginVC but, unlike the case above, leaves the current Activity and
        // MainVC open.
        if(GData.getLoginfo() == null || (!AnyOfficeUtil.getInstance().isJumpAnyoffice() && AnyOfficeUtil.getInstance().getLoginStatus() == 0)) {
            Intent loginVC = new Intent(activity, LoginVC.class);
            loginVC.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(loginVC);
            return true;
        }
        return false;
    }

    //判断是否是十二个0
    public static boolean is12zero(JSONObject jsonObject) {
        // getAvyList uses this as the success check on CCBNet responses before it reads BUS_DATA.
        // A missing BK_CODE reads as "" and gives false.
        if (jsonObject == null) return false;
        if ("000000000000".equals(jsonObject.optString("BK_CODE", ""))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取文件夹为assets的TXT文件
     *
     * @return 文件内容，读取失败时返回错误提示
     */
    public static String readAssetsTxt(Context context, String fileName) {
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = context.getAssets().open(fileName);
            // Sizes the buffer from available() and fills it with one read call.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the error message itself is returned instead of null, so callers get it
            // as if it were file content.
            return "读取错误，请检查文件名";
        }

    }

    /**
     * 读取文件夹为assets的IMG文件
     *
     * @return 解码后的图片，读取失败时返回null
     */
    public static Bitmap readAssetsImg(Context context, String fileName) {
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = context.getAssets().open(fileName);
            // Same read pattern as readAssetsTxt. BitmapFactory.decodeByteArray returns null for
            // data it cannot decode, so null can mean a read failure or an unusable image.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decode the buffer into a bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Removes the three cached menu keys used by the 人力资源 module from the native
     * SharedPreferences.
     */
    public static void clearRenLiZiYuanMenuData() {
        // 清空人力资源缓存的菜单
        SharedPreferencesHelper.getNativeSP().clear("menuapptype03");
        SharedPreferencesHelper.getNativeSP().clear("menuapptype13");
        SharedPreferencesHelper.getNativeSP().clear("menuappall3");
    }

    public static void logoutUser(Activity activity) {
        // The steps run in this order: clear the saved login, clear _loginOk__ (which
        // checkNeedLogin reads), set _as_adf, cancel notifications, tell listeners through
        // USER_LOGOUT, log out of IM, close this screen, and go back to the main activity with
        // showHome set to "1".
        CommonUtil.loginSaveLoginInfo(activity, null, null, "", false, null, null);
        GlobalDataHelper.getInstance().clear("_loginOk__");
        GlobalDataHelper.getInstance().put("_as_adf", "1");
        // 清除所有消息通知
        NotificationManager mNotificationManager = (NotificationManager)
                BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancelAll();

        MessageCenter.trigger(MessageID.USER_LOGOUT);
        IMHelper.getInstance().logout();
        activity.finish();

        Bundle bund = new Bundle();
        bund.putString("showHome", "1");
        IntentHelper.backIntent2Activity(activity, "ccbmobileecpapp_main", bund);

    }


    /**
     * Creates the groups A to Z in order first, so the output is alphabetical no matter what order
     * the input has. Items are matched to groups by their "letter" without regard to case. Letters
     * outside A–Z get new groups after Z, in the order they first appear, and empty groups are
     * dropped. Example: [{letter:"b"},{letter:"#"},{letter:"A"},{letter:"#"}] gives A:[A], B:[b],
     * #:[#, #].
     */
    public static JSONArray dealStaffData(JSONArray jsonArray) {
        JSONArray groupData = new JSONArray();
        for (int i =0; i < "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); i++) {
            JSONObject group = new JSONObject();
            group.put("letter", String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i)));
            group.put("data", new JSONArray());
            groupData.put(group);
        }

        for (int i =0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            String groupName = obj.optString("letter");
            JSONArray data =  staff_findGroupData(groupData, groupName);
            if(data != null) {
                data.put(obj);
            } else {
                // 没有对应的分组时新建一个
                JSONObject group = new JSONObject();
                group.put("letter", groupName);
                JSONArray groupArray = new JSONArray();
                groupArray.put(obj);
                group.put("data", groupArray);
                // The new group is added to groupData itself, so a later item with the same letter
                // finds it through staff_findGroupData and does not create a duplicate.
                groupData.put(group);
            }
        }

        JSONArray returnJson = new JSONArray();
        for(int k = 0; k < groupData.length(); k++) {
            JSONObject groupItem = groupData.optJSONObject(k);
            JSONArray datas = groupItem.optJSONArray("data");
            if(datas.length() > 0) {
                returnJson.put(groupItem);
            }
        }
        return returnJson;
    }

    /**
     * Linear search with equalsIgnoreCase. Returns the group's data array, creating it if missing,
     * or null when no group has that letter.
     */
    private static JSONArray staff_findGroupData(JSONArray groupData, String groupName) {
        for (int i =0; i < groupData.length(); i++) {
            JSONObject obj = groupData.optJSONObject(i);
            if(obj.optString("letter").equalsIgnoreCase(groupName)) {
                JSONArray groupArray = obj.optJSONArray("data");
                if(groupArray==null) {
                    groupArray = new JSONArray();
                    obj.put("data", groupArray);
                }
                return groupArray;
            }
        }
        return null;
    }

    /**
     * One dialog shared by the whole app. It is built with the Context of the first
     * showLoadingDialog call and reused until dismissLoadingDialog sets it back to null.
     */
    private static Dialog loadingDialog = null;
    public static void showLoadingDialog(Context context, String tips) {
        // The dialog is built only while the field is null; later calls just update the text and
        // show it again.
        if (loadingDialog == null) {//首次加载时
            View view = LayoutInflater.from(context).inflate(R.layout.loading_view_layout_1, null);
            loadingDialog = new Dialog(context, R.style.Theme_Dialog);
            loadingDialog.setContentView(view);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }

        TextView tv_hint = loadingDialog.findViewById(R.id.tv_tips);
        // A null tips shows the default text 网络连接中...; an empty string is shown as given.
        if (tips == null) {
            tv_hint.setText("网络连接中...");
        } else {
            tv_hint.setText(tips);
        }
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        int widthPx = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a display 1080 px wide gives a dialog 756 px wide, because of integer math
        // (1080 * 7 / 10).
        attributes.width = widthPx * 7 / 10;//设置弹窗的宽度为屏幕宽度的 7/10
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public static void dismissLoadingDialog() {
        // Exceptions from dismiss are ignored, and the field is cleared in every case, so the next
        // showLoadingDialog always builds a new dialog with its new Context.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
        loadingDialog = null;
    }


    //人力资源模块
    public static String getRLZYUrl(String path) {
        // Any path that begins with "http", https included, is taken as already absolute.
        if (path.startsWith("http")) {
            return path;
        }
        // The base comes from the value stored under _rlzy_url_, or the built-in default when none
        // is stored. path is appended with no slash added, so a stored base must end in "/" like
        // the default.
        String fixURL = GData.js_localGet("_rlzy_url_", "http://203.0.113.48:1158/hrui-web/");
        return fixURL + path;
    }

    public static void webopenchat(Context context, String jid, String name) {
        // 打开单聊
        if (jid.indexOf("@ygqd-im") < 0) {
            jid = jid + "@ygqd-im";
        }
        Intent intent = new Intent(context, ChartActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("jid", jid);
        context.startActivity(intent);
        IMHelper.getInstance().setISSession(false);
    }

    /**
     * 岗位权限处理
     *
     * @param position 岗位编号
     * @return 是否有权限
     */
    public static boolean contactPositionCheck(String position) {
        // Allows two position codes, a smaller set than positionCheck.
        if ("G00000001661".equals(position) || "G00000000004".equals(position)) {
            return true;
        }
        return false;
    }

    /**
     * 岗位权限处理
     *
     * @param position 岗位编号
     * @return 是否有权限
     */
    public static boolean positionCheck(String position) {
        // Allows four position codes, including the two that contactPositionCheck allows.
        if ("G00000001661".equals(position) || "G00000000004".equals(position) || "G00000000005".equals(position) || "G00000000008".equals(position)) {
            return true;
        }
        return false;
    }

    public static void goUserCourse(Context mContext) {
        //判断用户是否第一次使用   第一次跳转引导页面
        boolean b = SharedPreferencesHelper.getNativeSP().getBoolean("KEY_USER_COURSE", true);
        if (b) {
            Intent intent = new Intent(mContext, GuideActivity.class);
            intent.putExtra("guide",true);
            mContext.startActivity(intent);
            SharedPreferencesHelper.getNativeSP().put("KEY_USER_COURSE", false);
        } else {
            // Both branches then cast mContext to Activity and finish it, so callers must pass an
            // Activity or the cast throws ClassCastException.
            IntentHelper.startIntent2Activity(mContext, "ccbmobileecpapp_main");
        }
        ((Activity) mContext).finish();
    }

    /**
     * 启动运营活动页面
     * @param mContext 当前页面
     */
    public static void setOperationActivity(Context mContext){


            // The same current time in milliseconds is used as both bounds, so the query returns
            // activities whose start is before now and whose end is after now.
            String todayEnd = String.valueOf(new Date().getTime());

            //根据开始和结束时间查询信息
            DBHelper.getInstance().openDB();
            // The query passes no ordering, so when several activities are running the one used is
            // whichever row comes first.
            List<OperationActivity> list = DBHelper.getInstance().query(OperationActivity.class, "oprtavysttm<? and oprtavytmttm>?", new String[]{todayEnd,todayEnd}, null, null, null, null, null);
            DBHelper.getInstance().closeDB();
            if(!list.isEmpty()){
                //取第一条
                OperationActivity operationActivity = list.get(0);
                //启动页面是否有活动
                String filePath = EnvironmentHelper.getAppFile("resource" + CommHelper.getAppVersionCode(mContext)).getAbsolutePath() + File.separator + "www" + File.separator + "mobileNew" + File.separator + "mobile3" + File.separator + "pages" + File.separator + "act" + File.separator+operationActivity.getOprtavyid();
                // The activity's files are expected under
                // resource<versionCode>/www/mobileNew/mobile3/pages/act/<oprtavyid>, the same path
                // getAvyList checks before it requests a package.
                File file = new File(filePath);
                //活动文件不存在不展示
                if(!file.exists()){
                    IntentHelper.startIntent2Activity(mContext, "ccbmobileecpapp_main");
                    ((Activity)mContext).finish();
                    return;
                }

                //今天已经展示过的活动不再展示
                SimpleDateFormat ss=new SimpleDateFormat("yyyyMMdd");
                // Today's yyyyMMdd is read as a number, so a later day is always a larger value.
                // lastShowTime stores the same form, so the <= test means the activity was already
                // shown today.
                long ttt = Long.parseLong(ss.format(new Date()));
                if(ttt <= operationActivity.getLastShowTime()){
                    IntentHelper.startIntent2Activity(mContext, "ccbmobileecpapp_main");
                    ((Activity)mContext).finish();
                    return;
                }


                //跳转到运营活动页面 01-轮播图  02-h5
                if("01".equals(operationActivity.getAvyfrmstpcd())){
                    // The day is stored before the GuideActivity starts, so a relaunch later the
                    // same day takes the already-shown branch.
                    operationActivity.setLastShowTime(ttt);
                    DBHelper.getInstance().openDB();
                    //更新上次展示时间
                    DBHelper.getInstance().updateById(operationActivity, operationActivity.getOprtavyid());
                    DBHelper.getInstance().closeDB();
                    Intent intent = new Intent(mContext, GuideActivity.class);
                    intent.putExtra("imgs",operationActivity.getPicList());
                    intent.putExtra("oprtavyid",operationActivity.getOprtavyid());
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                }else if("02".equals(operationActivity.getAvyfrmstpcd())){
                    //h5 页面
                    String lndafavyadr = operationActivity.getLndafavyadr();
                    // An H5 activity with no landing address counts as no activity and goes to the
                    // main screen.
                    if(TextUtils.isEmpty(lndafavyadr)){
                        IntentHelper.startIntent2Activity(mContext, "ccbmobileecpapp_main");
                        ((Activity)mContext).finish();
                        return;
                    }
                    operationActivity.setLastShowTime(ttt);
                    DBHelper.getInstance().openDB();
                    //更新上次展示时间
                    DBHelper.getInstance().updateById(operationActivity, operationActivity.getOprtavyid());
                    DBHelper.getInstance().closeDB();
                    // The page opens with its header hidden. Unlike the other branches, the
                    // launching Activity is not finished here.
                    JSONObject menuJo = new JSONObject();
                    menuJo.put("showHeader", false);
                    menuJo.put("url", MenuActionStack.getPageURL(lndafavyadr));
                    MenuHelper.addWebView((Activity) mContext, menuJo);
                }else{
                    //都不是跳转主页
                    IntentHelper.startIntent2Activity(mContext, "ccbmobileecpapp_main");
                    ((Activity)mContext).finish();
                    return;
                }
            }else{
                //表中没有数据跳转首页
                IntentHelper.startIntent2Activity(mContext, "ccbmobileecpapp_main");
                ((Activity)mContext).finish();
            }

    }

    /**
     *感恩节判定
     * @param mContext 当前页面
     */
    public static void setGuide(Context mContext){
        // The window is built from two fixed strings. If they fail to parse, the catch block only
        // prints the error and nothing opens.
        SimpleDateFormat sss=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String startTime = "2018-11-24-00-00-00";
        String endTime = "2018-11-30-23-59-59";
        try {
            Date startdate = sss.parse(startTime);
            Date enddate = sss.parse(endTime);
            //取当前日期
            Calendar calendar = Calendar.getInstance();
            Date nowdate = calendar.getTime();
            long nowdate_long = nowdate.getTime();
            //判断当前日期是否在指定时间段之内
            if((startdate.getTime() <= nowdate_long) && (enddate.getTime() >= nowdate_long)){
                //当前时间在指定时间段之内,判断当前时间是否今天已经展示
                int lastday = SharedPreferencesHelper.getNativeSP().getInt("KEY_THANKSGIVING",1);
                // The day of the month is compared with the last stored day, and the default
                // stored value is 1. Example: stored 25 and today 26 shows the page and stores 26;
                // a second launch the same day finds 26 > 26 false and goes to goUserCourse.
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if(day>lastday){
                    JSONObject menuJo = new JSONObject();
                    menuJo.put("showHeader", false);
                    menuJo.put("url", MenuActionStack.getPageURL("/mobileNew/mobile3/indexHR.html#/thanksgiving"));
                    MenuHelper.addWebView((Activity) mContext, menuJo);
                    SharedPreferencesHelper.getNativeSP().put("KEY_THANKSGIVING",day);
                }else{
                // goUserCourse then opens either the guide or the main screen and finishes this
                // Activity, which the page branch above does not do.
                goUserCourse(mContext);
                }


            }else{
                //当前时间不在指定时间段之内,不展示
                goUserCourse(mContext);

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }




    }

    /**
     * 更新活动
     * @param empId 员工编号
     * @param orgcode 机构编号
     * @param mContext 当前页面
     */

    public static void getAvyList(final String empId, final String orgcode, final Context mContext){
        // The work runs as an HTask. The A0862YY32 response is checked with is12zero, and its
        // BUS_DATA avyList is walked one activity at a time. A missing avyList or any other
        // exception stops the whole loop, and the task returns null instead of the response.
        new HTask() {
            @Override
            public Object doTask(Object o) {
                JSONObject object = CCBNet.getA0862YY32(empId, orgcode);
                if (is12zero(object)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(object.optString("BUS_DATA"));
                        JSONArray avyList = json.optJSONArray("avyList");
                        for (int i = 0; i < avyList.length(); i++) {
                            String avyId = avyList.optJSONObject(i).optString("oprtavyid");
                            String pkgfileudttm = avyList.optJSONObject(i).optString("pkgfileudttm");

                            //更新活动压缩包
                            OperationActivity operationActivity = new OperationActivity();
                            //更新时间保存--用于更新图片资源时更新相关信息
                            operationActivity.setPkgfileudttm(pkgfileudttm);
                            //判断本地文件中是否存在
                            String filePath = EnvironmentHelper.getAppFile("resource" + CommHelper.getAppVersionCode(mContext)).getAbsolutePath() + File.separator + "www" + File.separator + "mobileNew" + File.separator + "mobile3" + File.separator + "pages" + File.separator + "act" + File.separator+avyId;
                            File file = new File(filePath);
                            // An activity is skipped only when its folder exists and is not empty
                            // and the server package is not newer. Because of short-circuit
                            // evaluation, the database check in updateZipFile runs only when local
                            // files exist.
                            if(file.exists() && file.length() > 0 && file.listFiles().length !=0 && !updateZipFile(avyId,pkgfileudttm)){
                                continue;
                            }else{
                                // A failed detail response (is12zero false) leaves that activity
                                // unchanged and moves on to the next one.
                                JSONObject detail = CCBNet.getA0862YY33(empId, orgcode,avyId);

                                if (is12zero(detail)) {
                                    json = new JSONObject(detail.optString("BUS_DATA"));
                                    operationActivity.setOprtavyid(json.optString("oprtavyid"));
                                    operationActivity.setOprtavynm(json.optString("oprtavynm"));
                                    // Time fields go through convertTime, so a value that cannot
                                    // be parsed is stored as the epoch and not as null.
                                    operationActivity.setOprtavysttm(convertTime( json.optString("oprtavysttm")));
                                    operationActivity.setOprtavytmttm(convertTime(json.optString("oprtavytmttm")));
                                    operationActivity.setAvyadpicadr(json.optString("avyadpicadr"));
                                    operationActivity.setAvyadaddress(json.optString("avyadaddress"));
                                    operationActivity.setLndafavyadr(json.optString("lndafavyadr"));
                                    operationActivity.setAvyadsttm(convertTime(json.optString("avyadsttm")));
                                    operationActivity.setAvyadtmttm(convertTime(json.optString("avyadtmttm")));
                                    operationActivity.setAvyfrmshmpgadr(json.optString("avyfrmshmpgadr"));
                                    operationActivity.setPkgfilename(json.optString("pkgfilename"));
                                    operationActivity.setPkgudttm(json.optString("pkgudttm"));
                                    operationActivity.setAvyfrmstpcd(json.optString("avyfrmstpcd"));
                                    operationActivity.setPicList(json.optString("picList"));
                                    // The filled object and the www/mobileNew base folder of the
                                    // current version's resources are handed to
                                    // CCBNet.getOperationActivityFile.
                                    CCBNet.getOperationActivityFile(operationActivity, EnvironmentHelper.getAppFile("resource" + CommHelper.getAppVersionCode(mContext)).getAbsolutePath() + File.separator + "www" + File.separator + "mobileNew");
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return object;

            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object o) {
                return null;
            }
        }.setMainThread(true)).exe();
    }


    /**
     * 更新zip包的时间 不晚于已有包的时间则不更新
     * @param Id 活动编号
     * @param updateTime 服务端压缩包更新时间
     * @return 是否需要更新
     */

    private static boolean updateZipFile(String Id,String updateTime){
        // Looks up the stored row by activity id. With no row it returns true, so the package is
        // requested.
        DBHelper.getInstance().openDB();
        List<OperationActivity> notFinsh = DBHelper.getInstance().query(OperationActivity.class, Id);
        DBHelper.getInstance().closeDB();
        Long updateNo = 0l;//更新
        Long noFile = 0l; //已存在
        if(!notFinsh.isEmpty()){
            //已存在的时间
            String fileTime = notFinsh.get(0).getPkgfileudttm();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both strings must match yyyy-MM-dd HH:mm:ss. A parse failure, or a null stored time,
            // returns false, so the local package is kept.
            try {
                updateNo = format.parse(updateTime).getTime();
                noFile = format.parse(fileTime).getTime();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            //不晚于已有时间则不创建
            if(updateNo > noFile){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    //字符串时间转为Timestamp
    private static Timestamp convertTime(String timeStr) {

        //定义返回值对象
        java.sql.Timestamp timestamp = null;
        // Parses yyyy-MM-dd HH:mm:ss in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            timestamp = new java.sql.Timestamp(format.parse(timeStr).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // A malformed string gives Timestamp(0), the epoch, so callers always receive a
            // non-null value.
            timestamp = new java.sql.Timestamp(0);
        }
        return timestamp;

    }
}
