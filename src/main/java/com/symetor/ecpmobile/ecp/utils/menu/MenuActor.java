/*
 * Contract for one link of the menu-click chain: its sort priority and a handler that may forward
 * through nextActor.
 */
package com.symetor.ecpmobile.ecp.utils.menu;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 菜单事件动作处理
 */

public interface MenuActor {
    public int getPriority();
    public void intercept(JSONObject menu, MenuActionStack.NextActor nextActor);
}
