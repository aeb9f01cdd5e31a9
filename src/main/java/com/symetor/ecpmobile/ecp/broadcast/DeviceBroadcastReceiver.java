/*
 * Handles three kinds of broadcast in one receiver: a custom action carrying a CCBPARAM string,
 * the system connectivity change, and a screenshot-tool result. Each branch turns the intent into
 * a JSON object or string array and posts it through the HandlerHelper singleton, so no branch
 * touches UI state except the disconnect toast. The connectivity branch also re-sends the same
 * intent once, tagged so that this receiver skips its own copy.
 */
package com.symetor.ecpmobile.ecp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * Stateless between calls: each onReceive reads only the intent and system services, so results
 * depend on no earlier broadcast.
 */
public class DeviceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	
    	// Checked with a plain if rather than else-if, so the later checks still run; a
    	// custom-action intent simply matches neither of them.
    	if(action.equals("comccbpay105440115200074ifsccb")){
    		String url =  intent.getStringExtra("CCBPARAM");
    		if(!TextUtils.isEmpty(url)){
    			
    			String host = "http://203.0.113.10:8101/epay/EpayGateResServlet_CCBLP_1_2";
    			// For example a parameter "a=1&b=2" becomes host + "?a=1&b=2", while a value
    			// already starting with host is kept unchanged.
    			boolean startWidth = url.startsWith(host) ;
    			if(!startWidth){ //如果不以同一个host 开头，则加上
    				url =   host +"?"  + url;
    			}
    			
    			// menuName is empty and menuId is "-1" in every message built here; only url
    			// varies.
    			JSONObject jsonObj = new JSONObject();
    			jsonObj.put("url", url);
    			jsonObj.put("menuName", "");
    			jsonObj.put("menuId", "-1");
    			HandlerHelper.getInstance().sendMessage(true, 0, 1026, jsonObj);
    		
    		}
    	}
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        	
            // 只处理系统广播，转发出去的广播带 thisme 标记
            if(intent.getIntExtra("thisme", 0)==0){
            	// Mobile and Wi-Fi are queried separately; either one being connected counts as
            	// online, and a null NetworkInfo counts as not connected.
            	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                	// The same code -2348 is used for both outcomes; the first array item tells
                	// "on" from "off", and the other three items carry "1" and two empty strings.
                	HandlerHelper.getInstance().sendMessage(true, 0, -2348, 0, 0, new String[]{"_sys_network_on_", "1","",""});
                } else {
                	Toast.makeText(context, "网络已断开！", Toast.LENGTH_SHORT).show();
                	HandlerHelper.getInstance().sendMessage(true, 0, -2348, 0, 0, new String[]{"_sys_network_off_", "1","",""});
                }
                // The extra is set before re-sending, so the copy that comes back has thisme 1 and
                // fails the check above; without it the receiver would re-send its own broadcast
                // endlessly.
                intent.putExtra("thisme", 1);
                context.sendBroadcast(intent);
            }
        }else if(action.equals("com.symetor.screenshottool.result")){
            //截屏返回
            String imgPath = intent.getStringExtra("filePath");
            // Integer.parseInt throws NumberFormatException when the webId extra is absent or not
            // a decimal integer.
            int webId =   Integer.parseInt(intent.getStringExtra("webId"));
            String json =   intent.getStringExtra("jsonData"); //要回传给调用者的数据
            String event = intent.getStringExtra("eventId");

            JSONObject obj = new JSONObject();
            obj.put("json", json);
            obj.put("imgPath", imgPath);
            // The last result is kept in the web preferences as well, so it can still be read
            // after this single message has been handled.
            SharedPreferencesHelper.getWebSP().put("screenShotTool_json",json);
            SharedPreferencesHelper.getWebSP().put("screenShotTool_imagePath",imgPath);
            // webId fills both int arguments; the array carries the caller's eventId, "1", and the
            // same json/imgPath JSON text twice.
            HandlerHelper.getInstance().sendMessage(true, 0, -2348, webId, webId, new String[]{event, "1",obj.toString(),obj.toString()});

        }
    }
}
