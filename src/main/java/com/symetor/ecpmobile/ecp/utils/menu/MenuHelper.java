/*
 * Prepares menu data and opens the page a menu points to. tidyMenus loads the cached common menu
 * list and the hidden ids from the www config. It indexes both lists into id2MenuMap, drops common
 * and hidden entries from a user's menus and passes the rest to RNMenusHelper. Menu arrays and
 * position info are kept in native SharedPreferences, keyed by user id plus position id.
 * addWebView routes a click four ways: to a React Native screen, to a native activity, to an
 * external intent, or to the web container.
 */
package com.symetor.ecpmobile.ecp.utils.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenuHelper {

    // 菜单id到菜单对象的全局映射
    public static Map<String, JSONObject> id2MenuMap = new HashMap<String, JSONObject>();
    /**
     * Filled by tidyMenus; filterMenu reads it, so tidyMenus must run before filterMenu is called
     * on its own.
     */
    public static List<String> commonMenuIds;
    public static void savePossionInfoByPosionId(String prefix, String positionid, JSONObject orgInfo, JSONObject orgAncestorInfo, JSONObject currentPosition) {
        if (prefix == null || positionid == null)
            return;
        // Set only when at least one of the three parts is non-null, so an all-null call leaves
        // any stored entry unchanged.
        boolean flag = false;
        JSONObject jo = new JSONObject();
        if (orgInfo != null) {
            jo.put("orgInfo", orgInfo);
            flag = true;
        }
        if (orgAncestorInfo != null) {
            jo.put("orgAncestorInfo", orgAncestorInfo);
            flag = true;
        }
        if (currentPosition != null) {
            jo.put("currentPosition", currentPosition);
            flag = true;
        }

        String key = prefix + positionid;
        if (flag) {
            SharedPreferencesHelper.getNativeSP().put(key, jo.toString());
        }
    }

    /**
     * 删除菜单数据中值为空的字段
     * @param sourceArray
     */
    public static void clearMenuData(JSONArray sourceArray) {
        if (sourceArray == null || sourceArray.length() == 0) {
            return;
        }
        int howMany = sourceArray.length();
        JSONObject object;
        for (int i = 0; i < howMany; i++) {
            object = sourceArray.optJSONObject(i);
            // Keys come from a copy, so removing keys from the original does not disturb the
            // iterator walking them.
            JSONObject copiedObject = new JSONObject(object.toString());

            Iterator<?> it = copiedObject.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                String value = object.optString(key);
                // Keys whose value reads as an empty string are removed from the original object
                // in place.
                if (TextUtils.isEmpty(value)) {
                    object.remove(key);
                }
            }
        }
    }

    public static void addMenuDataByPositionId(String currentPossionId,
                                               JSONArray menudata) {
        if (menudata == null || TextUtils.isEmpty(currentPossionId)) {
            return;
        }

        // The same user-id-plus-position key is read by getMenuDataByPositionId, so menus stored
        // for one user are not visible to another.
        String key = GData.getUserId() + currentPossionId;

        SharedPreferencesHelper.getNativeSP().put(key, menudata.toString());
    }

    public static JSONArray getMenuDataByPositionId(String positionId) {
        String key = GData.getUserId() + positionId;
        String value = SharedPreferencesHelper.getNativeSP().getString(key, "");
        // A stored value that fails to parse, including a missing one read as the empty default,
        // returns null rather than throwing.
        try {
            return new JSONArray(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray getPublicMenuData() {
        try {
            // The variable holds the file content rather than a path; both a missing file and bad
            // JSON fall through to an empty array, never null.
            String filePath = CCBResourceUtil.getInstance().getFileCotent("common/normalmenu.json");
            if (filePath != null) {
                return new JSONArray(filePath);
            } else
                DefalutLogger.getInstance().OnError(">>>>>>> www conf not found");
        } catch (Exception e) {
            e.printStackTrace();
            DefalutLogger.getInstance().OnError(">>>>>>> www conf not valid json");
        }
        return new JSONArray();
    }

    public static JSONArray findMenuDataBymenuLevel(JSONArray data, String level) {
        JSONArray ret = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            // Matching uses exact string equality on menuLevel, and the input order is kept in the
            // result.
            if (obj.optString("menuLevel").equals(
                    level)) {
                ret.put(obj);
            }
        }
        return ret;
    }

    public static JSONArray findMenuDataByParentMenuId(JSONArray data, String parentId) {
        JSONArray ret = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (obj.optString("supMenu").equals(
                    parentId)) {
                ret.put(obj);
            }
        }
        return ret;
    }

    public static List<String> getMenuIds(JSONArray data) {
        List<String> ret = new ArrayList<>();
        if (data == null)
            return ret;
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Entries without a menuId are added as the empty string rather than skipped.
            ret.add(item.optString("menuId"));
        }
        return ret;
    }

    public static void add2ID2MenuMap(JSONArray source) {
        if (source == null)
            return;
        for (int i = 0; i < source.length(); i++) {
            JSONObject lv1Item = source.getJSONObject(i);
            // A later entry with the same menuId replaces an earlier one; entries with no id all
            // share the "none" key.
            id2MenuMap.put(lv1Item.optString("menuId", "none"), lv1Item);
        }
    }

    private static void initCommonMenuIds(JSONArray commonSourceMenuDate) {
        commonMenuIds = getMenuIds(commonSourceMenuDate);
    }

    public static JSONObject getMenuById(String id) {
        return id2MenuMap.get(id);
    }

    public static boolean filterMenu(JSONObject source) {
        String menuId = source.optString("menuId");

        // 出现在公共菜单或隐藏菜单中的菜单被过滤掉
        if (commonMenuIds.contains(menuId))
            return true;

        if (getHiddenMenuIds().contains(menuId))
            return true;

        return false;
    }

    public static JSONArray getYGXYMenuData() {
        try {

            String filePath = CCBResourceUtil.getInstance().getFileCotent("common/yuangongxiangying.json");
            // The config is expected to hold an "always" array of level-1 menus and a "dynamic"
            // array of items to graft under them; any failure returns null.
            JSONObject yinyong = new JSONObject(filePath);

            JSONArray yxData = yinyong.optJSONArray("always");  //always 表示必须有
            JSONArray yxDynamicData = yinyong.optJSONArray("dynamic");
            addDynamicMenu(yxData, yxDynamicData);

            return yxData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 若没有dynamicMenus的权限，就不显示此项
    private static void addDynamicMenu(JSONArray data, JSONArray dynamicMenus) {
        JSONArray funcs = null;
        // With no login info or no userFuncs array, funcs stays null and every dynamic menu is
        // added without a permission check.
        if (GData.getLoginfo() != null)
            funcs = GData.getLoginfo().optJSONArray("userFuncs");

        for (int i = 0; i < dynamicMenus.length(); i++) {
            JSONObject dyItem = dynamicMenus.getJSONObject(i);
            // Otherwise an item is kept only when its menuId appears in the user's userFuncs list.
            if (funcs == null || getMenuById(funcs, dyItem.optString("menuId", "xxx")) != null)
                add2MenuLv1(data, dyItem.optString("supMenu"), dyItem);
        }
    }


    private static JSONObject getMenuById(JSONArray funcs, String optString) {
        for (int i = 0; i < funcs.length(); i++) {
            JSONObject item = funcs.optJSONObject(i);
            if (item != null && item.optString("menuId").equals(optString))
                return item;
        }
        return null;
    }


    // 把菜单加入到对应一级菜单的subItem中
    private static void add2MenuLv1(JSONArray data, String superMenuId, JSONObject subItem) {
        if (subItem == null)
            return;

        for (int i = 0; i < data.length(); i++) {
            JSONObject lv1Item = data.getJSONObject(i);
            // Only the first level-1 menu whose menuId equals superMenuId receives the item; if
            // none matches, the item is silently dropped.
            if (lv1Item.optString("menuId").equals(superMenuId)) {
                // The parent is expected to already carry a subItem array.
                lv1Item.optJSONArray("subItem").put(subItem);
                return;
            }
        }
    }

    // 公共菜单缓存
    private static JSONArray commonMenuData;
    // 公共隐藏菜单列表
    private static List<String> hiddenMenuIds;

    /**
     * 清空公共菜单和隐藏菜单的缓存
     */
    public static void init() {
        // After this, the next getCommonMenuData and getHiddenMenuIds calls read from disk again.
        commonMenuData = null;
        hiddenMenuIds = null;
    }

    /**
     * 读取并缓存公共菜单数据
     */
    public static JSONArray getCommonMenuData() {
        // The cache is filled only by a successful parse, so a missing file returns null and is
        // retried on the next call.
        if (commonMenuData != null)
            return commonMenuData;
        String filePath = CCBResourceUtil.getInstance().getFileCotent("common/commenu.json");
        if (filePath == null) {
            DefalutLogger.getInstance().OnError("common menu data file not found");
            return null;
        }
        commonMenuData = new JSONArray(filePath);
        return commonMenuData;
    }

    /**
     * 从www配置中得到隐藏菜单
     */
    public static List<String> getHiddenMenuIds() {
        if (hiddenMenuIds == null) {
            JSONObject wwwConf = CCBResourceUtil.getInstance().getWWWConf();
            JSONArray array = wwwConf.optJSONArray("hiddenMenuIds");
            // The list is cached even when the config has no hiddenMenuIds array, so the config is
            // not read again until init clears it.
            hiddenMenuIds = new ArrayList<>();

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    hiddenMenuIds.add(array.getString(i));
                }
            }
        }
        return hiddenMenuIds;
    }

    /**
     * 去掉公共菜单和隐藏菜单，并调整RN菜单
     */
    public static JSONArray tidyMenus(JSONArray source, String key) {
        if (source == null)
            return null;

        JSONArray commonSource = getCommonMenuData();//该方法主要目的是得到CommonMenuData
        // The order matters: filterMenu reads commonMenuIds. The source menus are added to the map
        // after the common ones, so a source entry with the same id wins.
        initCommonMenuIds(commonSource);
        add2ID2MenuMap(commonSource);
        add2ID2MenuMap(source);

        JSONArray data = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            JSONObject item = source.optJSONObject(i);
            // Common and hidden entries are skipped; they stay in id2MenuMap, so getMenuById still
            // finds them.
            if (filterMenu(item))
                continue;
            data.put(item);
        }

        RNMenusHelper.adjust_rn_menu(data, key);

        return data;
    }


    /**
     * 根据父Id得到所有的 子 Menu
     */
    public static JSONArray getSubMenus(JSONArray data, String parentId) {
        JSONArray ret = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Uses the same supMenu matching as findMenuDataByParentMenuId.
            if (item.optString("supMenu").equals(parentId))
                ret.put(item);
        }
        return ret;
    }


    /**
     * 点击menu，检查是否是RN页面，若是，则去创建并跳转
     *
     * @param menu 点击传来的menu
     * @return 是否已按RN页面打开
     */
    private static boolean chekRN(Activity context, JSONObject menu) {
        String url = menu.optString("url");
        // A url flagged rn that contains no path separator is taken as an RN function name rather
        // than a page path.
        if (menu.optBoolean("rn", false) && url.indexOf(File.separator) < 0) {
            openRN(context, url);
            return true;
        } else
            return false;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }

    private static void openRN(Activity context, final String rnFunctionName) {
        // Without the RN bundle the screen cannot start, so a dialog is shown and nothing else
        // happens.
        final File file = CCBResourceUtil.getInstance().getFile("rn/index.android.bundle");
        if (file == null) {
            DialogUtil.getInstance(context).showConfirmDialog("提示", "业务打开异常，缺少相关业务资源文件");
            return;
        }

        //本地没有该机构记录时，先查询并插入一次
        String selectSql = "SELECT * FROM ecp_inst WHERE CCBINS_ID=" + GData.getOrgeInfoOrgCode();
        // The RN screen is started only once the current org exists in ecp_inst. If it is missing,
        // it is fetched and inserted first; if found, it opens directly below.
        if (OrgDBHelper.instance.execSQL(selectSql, true).length() == 0) {
            MainUtils.showLoadingDialog(context, null);
            new HTask() {
                @Override
                public Object doTask(Object ret) {
                    // Runs off the main thread. The third argument keeps the first three
                    // characters of the org code and pads with six zeros, so "123456789" gives
                    // "123000000"; this needs an org code of at least three characters.
                    JSONObject object = CCBNet.getA1161T44E(GData.getUserId(),GData.getOrgeInfoOrgCode(),GData.getOrgeInfoOrgCode().substring(0,3)+"000000","20180101");
                    return object;
                }
            }.addTaskAfter(new HTask() {
                @Override
                public Object doTask(Object ret) {
                    // This follow-up task runs on the main thread through setMainThread(true), so
                    // it may touch dialogs and Toasts. The loading dialog is dismissed on every
                    // path.
                    if (ret == null) {
                        MainUtils.dismissLoadingDialog();
                        return null;
                    } else {
                        MainUtils.dismissLoadingDialog();
                        final JSONObject jsonObject = (JSONObject) ret;
                        // Only a response accepted by is12zero goes on. A missing INS_GRP, a
                        // rejected response or no matching institution each ends in the same retry
                        // Toast.
                        if (MainUtils.is12zero(jsonObject)) {
                            JSONArray insArray = jsonObject.optJSONArray("INS_GRP");
                            if (insArray != null) {
                                JSONObject currentIns = null;
                                for (int i = 0; i < insArray.length(); i++) {
                                    JSONObject tempIns = insArray.getJSONObject(i);
                                    // The loop does not break, so if several entries share the org
                                    // code, the last one is used.
                                    if (tempIns.optString("CCBIns_ID").equals(
                                            GData.getOrgeInfoOrgCode())) {
                                        currentIns = insArray.getJSONObject(i);
                                    }
                                }
                                if (currentIns == null) {
                                    Toast.makeText(context,"请稍后重试，或联系管理员",Toast.LENGTH_SHORT).show();
                                } else {
                                    String sql = "INSERT INTO ecp_inst (CCBINS_ID,CCBINS_CHN_SHRTNM,INST_LDGR_HIER_CD,CCBINS_ADMNHIER_CD,BLNG_FSTLVLBR_INSID,BLNG_SUBB_ID,BLNG_SECBK_INSID,CCBINS_TPCD) " +
                                            "VALUES('" + escapeSql(currentIns.optString("CCBIns_ID")) + "','" + escapeSql(currentIns.optString("CCBIns_Nm")) + "','" + escapeSql(currentIns.optString("Inst_Ldgr_Hier_Cd")) + "','" +
                                            escapeSql(currentIns.optString("CCBInsHierStcStTp_Cd")) + "','" + escapeSql(currentIns.optString("Blng_Lv1_Br_InsID")) + "','" + escapeSql(currentIns.optString("Blng_SubBr_InsID")) + "','" +
                                            escapeSql(currentIns.optString("Blng_Lvl2_Br_InsID")) + "','" + escapeSql(currentIns.optString("ReTpCd")) + "')";

                                    // The row is inserted before the RN activity starts, so the
                                    // next openRN call takes the direct branch.
                                    OrgDBHelper.instance.execSQL(sql, true);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("rnFilePath", file.getAbsolutePath());
                                    bundle.putString("rnFunctionName", rnFunctionName);
                                    IntentHelper.startIntent2Activity(context, "ccbmobileecpapp_RN", bundle);
                                }
                            } else {
                                Toast.makeText(context,"请稍后重试，或联系管理员",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context,"请稍后重试，或联系管理员",Toast.LENGTH_SHORT).show();
                        }

                    }
                    return null;
                }
            }.setMainThread(true)).exe();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("rnFilePath", file.getAbsolutePath());
            bundle.putString("rnFunctionName", rnFunctionName);
            IntentHelper.startIntent2Activity(context, "ccbmobileecpapp_RN", bundle);
        }
    }

    public static void addWebView(Activity context, JSONObject menu) {
        // 更新一下账户
        GData.updateLoginfo(menu.optString("positionId"));
        if (chekRN(context, menu))
            return;
        String url = menu.optString("url");
        String prefix = "native://";
        // Both prefixes are nine characters long, so prefix.length() cuts either one correctly.
        String PrefixTwo = "natuve://";
        if (url.startsWith(prefix) || url.startsWith(PrefixTwo)) {

            try {


                int pos = url.indexOf("?");
                String target;
                Bundle bundle = new Bundle();
                if (pos > 0) {
                    target = url.substring(prefix.length(), pos);

                    String query = url.substring(pos + 1);
                    String[] args = query.split("&");
                    for (String arg : args) {
                        String[] kv = arg.split("=");
                        if (kv.length == 1)
                            bundle.putString(URLDecoder.decode(kv[0], "utf-8"), "");
                        if (kv.length == 2)
                            bundle.putString(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8"));
                    }
                } else {
                    target = url.substring(prefix.length());
                }
                // These extras are put after the query parameters, so a query key with the same
                // name is overwritten.
                bundle.putString("empid",GData.getUserId());
                bundle.putString("orgCode",GData.getOrgCode());
                bundle.putString("primPid",GData.getPositionId());
                bundle.putString("url",CCBNet.getEcpJsonURL());
                IntentHelper.startIntent2Activity(context, target, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A url with a scheme other than http or file, such as "tel:123", is handed to the
            // system through ACTION_VIEW. A leading colon (index 0) does not count.
            if (url.indexOf(":") > 0 && !url.startsWith("http")&&!url.startsWith("file")) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "打开业务失败", Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
                return;
            }
            // The web container gets its settings through GlobalDataHelper under "webData" rather
            // than through intent extras, so this must be stored before the activity starts.
            JSONObject data = new JSONObject();
            data.put("url", MenuActionStack.getPageURL(menu));
            data.put("show", true);
            data.put("showHeader", menu
                    .optBoolean("showHeader", true));
            JSONObject headerConf = new JSONObject();
            headerConf.put("title", menu.optString("menuName"));
            headerConf.put("leftText", menu.optString("leftText", "返回"));
            // When isJsBack is false, the left header button closes the page directly instead of
            // sending back to the page script.
            if (!menu.optBoolean("isJsBack", true)) {    //自定义的android返回事件，不需要发送给前端的JavaScript监听
                headerConf.put("leftActionType", "forceclose");
            }
            data.put("headerConf", headerConf);
            data.put("isJsBack", menu.optBoolean("isJsBack", true));
            GlobalDataHelper.getInstance().put("webData", data);
            IntentHelper.startIntent2Activity(context, "ccbmobileecpapp_web");
        }
    }

}
