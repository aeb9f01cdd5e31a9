/*
 * Shows a native confirm dialog for the web page and reports the button choice back later through
 * HandlerHelper. The doWork result only confirms the dialog was requested. The choice arrives on
 * click as a message with code -2348, the WebView id and a string array whose third item is "true"
 * for confirm and "false" for cancel.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

public class CMDshowAlertPop extends BaseCMD {

	public CMDshowAlertPop(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		String cancelText = json.optString("cancelText"); //取消按钮文字，为空时只显示确认按钮
		String title = json.optString("title");
		String message = json.optString("message");
		final String eventId = json.optString("eventId");
       String confirmText=json.optString("confirmText");
     // The WebView tag must hold an integer string; a missing tag or non-numeric text throws here
     // before any dialog is shown.
     final long id=Integer.parseInt(mWebView.getTag().toString());
    	// No cancel text gives a single-button dialog whose click always reports "true".
    	if (CommHelper.checkNull(cancelText)) {
			DialogUtil.getInstance(mContext).showConfirmDialog(mContext, title, message, confirmText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HandlerHelper.getInstance().sendMessage(true, 0, -2348, (int) id, (int) id, new String[]{eventId,"1","true",""});
				}
			});
		} else {
			DialogUtil.getInstance(mContext).showConfirmOrCancel(mContext, title, message,cancelText, confirmText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// BUTTON2 is treated as cancel and BUTTON1 as confirm; any other button value
					// sends nothing.
					if(which==DialogInterface.BUTTON2){
					HandlerHelper.getInstance().sendMessage(true, 0, -2348, (int) id, (int) id, new String[]{eventId,"1","false",""});
					}else if(which==DialogInterface.BUTTON1){
						HandlerHelper.getInstance().sendMessage(true, 0, -2348, (int) id, (int) id, new String[]{eventId,"1","true",""});
					}
				}
			});
		}
		return mBridge.buildReturn(true, "");
	}
}
