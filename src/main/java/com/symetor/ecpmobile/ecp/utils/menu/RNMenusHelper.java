/*
 * Reads the RN menu configuration from rn/rn.menus.json and appends configured menus to a menu
 * array for a given position id. The configuration maps position ids to a type (pos_type), types
 * to lists of menu ids (type_menuid), and menu ids to full menu objects (add_menu).
 */
package com.symetor.ecpmobile.ecp.utils.menu;

import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

public class RNMenusHelper {

    private static final String menu_file = "rn/rn.menus.json" ;

    private static JSONObject rn_menu_cfg = null ;

    public static JSONObject getMenuCfg()
    {
        // Only a successful parse is cached, so while the file is missing or invalid, every call
        // reads it again.
        if(rn_menu_cfg== null)
            rn_menu_cfg = get_menu_cfg() ;
        return rn_menu_cfg;
    }

    public static JSONObject get_menu_cfg() {
        String str = CCBResourceUtil.getInstance().getFileCotent(menu_file);
        JSONObject cfg = null;
        if (str != null) {
            try {
                cfg = new JSONObject(str);
                return cfg;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DefalutLogger.getInstance().OnWarn("no valid rn menu file found");
        return null;
    }

    public static void adjust_rn_menu(JSONArray menus, String pid)
    {
        // Reads the file on every call instead of using the copy cached by getMenuCfg.
        JSONObject rnCfg = get_menu_cfg();
        if (rnCfg == null)
            return ;
        try {
            JSONObject add_menu = rnCfg.optJSONObject("add_menu");
            JSONObject pos_type = rnCfg.optJSONObject("pos_type");
            JSONObject type_menu = rnCfg.optJSONObject("type_menuid");
            String type = pos_type.optString(pid, null);

            if (type != null) {
                JSONArray ids = type_menu.optJSONArray(type);
                boolean has_shortcut = false;
                // Ids with no add_menu entry are skipped, but MOB99901 in the list still sets
                // has_shortcut and stops the extra shortcut being appended below.
                for (int i = 0; i < ids.length(); i++) {
                    String menuId = ids.optString(i);
                    if (menuId.equals("MOB99901"))
                        has_shortcut = true;

                    JSONObject menuNeedToAdd = add_menu.optJSONObject(menuId);
                    if (menuNeedToAdd != null)
                        menus.put(menuNeedToAdd);
                }

                //add the MOB99901 shortcut menu if the type list did not contain it
                JSONObject shortcut_menu_nplus2 = add_menu.optJSONObject("MOB99901");
                if (shortcut_menu_nplus2 != null && has_shortcut == false)
                    menus.put(shortcut_menu_nplus2);
            }else
                DefalutLogger.getInstance().OnDebug("no rn menu for pid " + pid);
        }catch (Exception e)
        {
            // Any failure is printed and swallowed, and menus keeps whatever entries were appended
            // before it.
            e.printStackTrace();
        }
    }
}
