/*
 * Ends the chain for leaf menus by posting the menu to HandlerHelper to be opened as a web page;
 * it never calls the next actor.
 */
package com.symetor.ecpmobile.ecp.utils.menu;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.CommHelper;

public class MenuWebviewActor implements MenuActor {

    @Override
    public void intercept(JSONObject menu, MenuActionStack.NextActor nextActor) {
        String url = menu.optString("url");
        // A menu without a url is logged, and the chain stops here.
        if (CommHelper.checkNull(url)) {
            DefalutLogger.getInstance().OnError("empty url for leaf menu at webview actor:" + menu.optString("menuId"));
            return;
        }
        // The _from_ygxy_ flag, false when absent, chooses which handler message id receives the
        // menu.
        boolean isYgxy = menu.optBoolean("_from_ygxy_", false);
        // handler message ids for the ygxy page and the normal page
        int handerId = isYgxy? 1047 : 1026;
        HandlerHelper.getInstance().sendMessage(true,0, handerId, menu);

    }


    @Override
    public int getPriority()
    {
        return 10000 ;
    }
}
