/*
 * Runs a chain of menu actors whenever a leaf menu is clicked. initMenuActorStack stores the
 * context and rebuilds one static list kept sorted by ascending priority. procLeafMenu drops
 * repeat clicks, announces the click, and then hands the menu to the first actor. It also passes a
 * NextActor that walks the rest of the list one call at a time.
 */
package com.symetor.ecpmobile.ecp.utils.menu;

import android.content.Context;

import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.MessageCenter;
import com.symetor.ecpmobile.ecp.utils.MessageID;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

import java.util.ArrayList;
import java.util.Date;

/**
 * 责任链的责任管理类
 */
public class MenuActionStack {
    public static Context ctx;
    private static ArrayList<MenuActor> list=new ArrayList<>();
    public static void initMenuActorStack(Context context) {
        ctx=context;
        // Clearing first lets a repeated init rebuild the chain instead of appending a second copy
        // of each actor.
        list.clear();
        addInterceptor(new MenuStatisticActor());

        addInterceptor(new STMMenuActor());
        addInterceptor(new MenuWebviewActor());
    }

    /**
     * 根据菜单中的url字段，返回页面的地址；非完整地址时拼接为本地文件地址
     */
    public static String getPageURL(JSONObject menu) {
        return getPageURL(menu.optString("url"));
    }

    public static String getPageURL(String url) {
        // An address with a scheme is returned unchanged; anything else is treated as a path below
        // the local www directory.
        if (url.contains("://")) {
            return url;
        }
        url = url.replace("/ecpweb/page/", "/");
        String prefix = "file://";
        return prefix + CCBResourceUtil.getWWWDirPath() + url;
    }

    public static void addInterceptor(MenuActor actor){
        int priority=actor.getPriority();
        for(int i=0;i<list.size();i++){
            // The comparison is strict, so an actor whose priority equals an existing one is
            // placed after it.
            if(priority<list.get(i).getPriority()){
                list.add(i, actor);
                return;
            }
        }
        list.add(actor);
    }
    private static long lastTime;
    public static void procLeafMenu(JSONObject menu){
        long now=new Date().getTime();
        // Any click within 800 ms of the last accepted click is ignored; rejected clicks do not
        // move lastTime.
        if(now-lastTime<800){
            DefalutLogger.getInstance().OnInfo("reject fast duplicate leaf menu click");
        }
        else {
            MessageCenter.trigger(MessageID.Leaf_Menu_Clicked, menu);
            if(list.size()>0) {
                NextActor nextActor = new NextActor(menu);
                MenuActor actor = list.get(0);
                actor.intercept(menu, nextActor);
            }
            else
                DefalutLogger.getInstance().OnError("no menu actor in stack");
            lastTime=now;
        }
    }


    protected static MenuActor getMenuActor(int index){
        if(index<0||index>=list.size())
            return null;
        return list.get(index);
    }

    public static class NextActor{
        public NextActor(JSONObject menu) {
            this.menu = menu;
        }

        /**
         * Starts at 1 because procLeafMenu calls actor 0 directly. Past the end, getMenuActor
         * returns null and the chain stops. If an actor never calls doNext, no later actor runs.
         */
        int index=1;
        JSONObject menu;
        public void doNext(){
            MenuActor actor = getMenuActor(index);
            index++;
            if(actor!=null)
                actor.intercept(menu,this);
        }
    }
}
