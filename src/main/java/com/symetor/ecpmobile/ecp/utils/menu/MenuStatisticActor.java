/*
 * Counts daily clicks on selected top-level menus and reports them to the server, without ever
 * blocking the menu chain. Each click is credited to its top-level ancestor id, and only ids from
 * common/statistic_menuIds.json, loaded once into the static menudIds, are counted. Per-user,
 * per-day counts are cached in userClicks and persisted through GData local storage under
 * userClickKey. When the date changes, the previous day's list is uploaded on a background thread,
 * with one retry.
 */
package com.symetor.ecpmobile.ecp.utils.menu;

import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.NetUtil;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuStatisticActor implements MenuActor {

    /**
     * Local storage key for the persisted click object, which holds dateStr, userId and list.
     */
    public static final String userClickKey = "_pjf_sys_menu_clicks_2_" ;
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by all instances and filled by init only while it is still empty.
     */
    public static final List<String> menudIds = new ArrayList<>();
    private JSONObject userClicks ;

    public MenuStatisticActor()
    {
        init();
    }

    public static void init()
    {
        // Because the list is static, later instances skip the file read; if the file was missing,
        // the list stays empty and each later call reads it again.
        if (menudIds.size() > 0)
            return;
        String cfg_menudIds = CCBResourceUtil.getInstance().getFileCotent("common/statistic_menuIds.json");
        if (cfg_menudIds != null) {
            JSONArray menudIds_arr = new JSONArray(cfg_menudIds);
            for (int i = 0; i < menudIds_arr.length(); i++) {
                menudIds.add(menudIds_arr.getString(i));
            }
        }
        else
            DefalutLogger.getInstance().OnError("statistic_lv1menudIds not found");
    }



    @Override
    public void intercept(JSONObject menu, MenuActionStack.NextActor nextActor) {
        // The click is recorded first and the next actor always runs, whether or not the menu is
        // counted.
        statistic(menu);
        nextActor.doNext();
    }

    public void statistic(JSONObject menu)
    {
        if (menu == null)
            return;
        String menuId = getTopMenuId(menu);
        if (isInTargetMenu(menuId)) {
            saveUserClicks(menuId);
        }
    }

    public JSONObject getUserClicks()
    {
        // Loads once per instance. A stored object saved for a different user is replaced by a
        // fresh one, so counts never carry across users; a stale date is handled in saveUserClicks
        // instead.
        if (userClicks == null) {
            JSONObject init = createInitClicks();
            userClicks = (JSONObject)GData.js_localGet_JSON(userClickKey, init) ;
            String userId = userClicks.optString("userId", "");
            if (!userId.equals(GData.getUserId())) {
                userClicks = init ;
            }
        }
        return userClicks;
    }

    public JSONObject createInitClicks()
    {
        JSONObject init = new JSONObject();
        String dateStr = getDateStr();
        init.put("dateStr", dateStr);
        init.put("userId", GData.getUserId());
        JSONArray list = new JSONArray();
        init.put("list", list);
        return init;
    }

    public void saveUserClicks(String menuId)
    {
        String dateStr = getDateStr();
        JSONObject localClickObj = getUserClicks();
        JSONArray localClicks = localClickObj.optJSONArray("list");
        // A dateStr that differs from today's yyyy-MM-dd string marks the first click of a new
        // day, so the old list is sent with needTryAgain true.
        if (!dateStr.equals(localClickObj.optString("dateStr"))) {
            //last day statistic should be upload first
            upload(localClicks, true);
            //day changed clear last day clicks
            localClickObj = createInitClicks();
        }

        // These values are refreshed on every click, so an entry keeps only the trace id, unique
        // number and time of its latest click.
        String traceId = GData.getLoginfo().optString("evtTraceId");
        String whichdate = NetUtil.getUniquNO();
        String clientTime = TimeHelper.getCurrentStamp(7);

        JSONArray list = localClickObj.optJSONArray("list");
        boolean inited = false;
        // Entries are keyed by MENU_ID. An existing entry's CLICK_NUM goes from, say, 3 to 4;
        // otherwise a new entry starts at 1, so there is at most one entry per menu.
        for(int i = 0; i < list.length(); i++)
        {
            JSONObject obj = list.getJSONObject(i);
            String id = obj.optString("MENU_ID", "");
            if (id.equals(menuId)) {
                obj.put("CLICK_NUM", obj.optInt("CLICK_NUM", 0) + 1);
                obj.put("RMRK2", traceId);
                obj.put("RMRK3", clientTime);
                obj.put("RMRK4", "1.5.6.1");
                obj.put("RMRK5", whichdate);
                obj.put("TXN_ID", "MOB_MENU_CTR");
                obj.put("TRD_SCR_ECD", "MOB_MENU_CTR");
                inited = true;
                break;
            }
        }
        if (!inited) {
            JSONObject newobj = new JSONObject();
            newobj.put("MENU_ID", menuId);
            newobj.put("CLICK_NUM", 1);
            newobj.put("RMRK2", traceId);
            newobj.put("RMRK3", clientTime);
            newobj.put("RMRK4", "1.5.6.1");
            newobj.put("RMRK5", whichdate);
            newobj.put("TXN_ID", "MOB_MENU_CTR");
            newobj.put("TRD_SCR_ECD", "MOB_MENU_CTR");
            list.put(newobj);
        }
        // Updating both the cache and storage lets a restart resume the same day's counts.
        this.userClicks = localClickObj ;
        GData.js_localSet_JSON(userClickKey, localClickObj);

    }

    public String getDateStr()
    {
        return sdf.format(new Date());
    }

    public String getTopMenuId(JSONObject menu)
    {
        // Walks up supMenu links until the level is 2 or lower, and a missing menuLevel counts as
        // 1. For a level-3 menu with a level-2 parent, the walk stops at the parent and returns
        // the parent's supMenu; a level-1 menu returns its own menuId. A parent that cannot be
        // found yields an empty id.
        int lv = menu.optInt("menuLevel", 1) ;
        while(menu != null && lv > 2)
        {
            String parentId = menu.optString("supMenu") ;
            menu = MenuHelper.getMenuById(parentId);
            if (menu != null)
                lv = menu.optInt("menuLevel", 1);
        }
        if (menu == null)
            return "" ;
        return menu.optString(lv == 2? "supMenu" : "menuId");
    }

    public boolean isInTargetMenu(String menuId)
    {
        return menudIds.contains(menuId) ;
    }

    public void upload(final JSONArray list, final boolean needTryAgain)
    {
        JSONObject userInfo = GData.getUserInfo();
        // With no list, no user info or no current position, nothing is sent and no retry is
        // scheduled.
        if (list == null || userInfo == null)
            return ;
        JSONObject loginfo = GData.getLoginfo();
        JSONObject position = loginfo.optJSONObject("currentPosition");
        if (position == null) {
            return ;
        }
        final String pid = position.optString("positionId");
        final String empName = userInfo.optString("userName");
        final String empCode = userInfo.optString("userCode");
        final String orgId = userInfo.optString("orgCode");

        // Entries are stamped in place, so the caller's array gains PID and INSID.
        for(int i = 0; i < list.length(); i++)
        {
            JSONObject obj = list.getJSONObject(i);
            obj.put("PID", pid);
            obj.put("INSID", orgId);
        }


        JSONObject data = new JSONObject();
        {
            data.put("OPER_CODE", empCode);
            data.put("_POST_NM", "");
            data.put("ATCH_BTCH_NO", "");
            data.put("_POST_ID", pid);
            data.put("TXN_ITT_CHNL_ID", "003801200100000        ");
            data.put("BRANCH_ID", orgId);
            data.put("LOCAL_VERSION", "");
            data.put("LOCAL_ADDON", "");
            data.put("TXN_ITT_CHNL_CGY_CODE", "20190031");
            data.put("REQ_LANG", "zh-cn");
            data.put("OPR_NM", empName);
            data.put("_fw_service_id", "recordClientOpenTrade");
            data.put("OPR_NO", empCode);
            data.put("LIST", list);
            data.put("OPER_NAME", empName) ;
        }
        final Map post_data = new HashMap();
        post_data.put("_fw_service_id", "recordClientOpenTrade");
        post_data.put("jsonData", data.toString());

        HExecutor.getInstance().addRun(new Runnable() {
            @Override
            public void run()
            {
                // Runs on the HExecutor thread, where a null response counts as failure. The first
                // failure resubmits the same list with needTryAgain false, so there are at most
                // two attempts.
                String resp = CCBNet.sendPostReq(CCBNet.getEcpJsonURL(), post_data);
                if (resp != null) {
                    DefalutLogger.getInstance().OnInfo("update menu statistic success");
                } else {
                    if (needTryAgain) {
                        upload(list, false);
                    } else {
                        DefalutLogger.getInstance().OnInfo("update menu statistic error, data lost for one day") ;
                    }
                }
            }
        });

    }

    @Override
    public int getPriority()
    {
        // Lower than STMMenuActor's 100 and MenuWebviewActor's 10000.
        return -1000 ;
    }

}
