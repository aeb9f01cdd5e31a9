/*
 * Displays one message as text, or opens its target page in a web view and closes itself. The
 * message arrives either as the "value" bundle from the list screen or as push extras, which
 * dealNewPushMessage flattens into the same keys that showMsg reads (title, timesrc,
 * detail_content, detail_extraData, metaData_pageId, msgId). showMsg marks the message read and
 * then picks the text or web branch by whether a page id is present.
 */
package com.symetor.ecpmobile.ecp.vc.msg.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobile.ecp.vc.login.LoginVC;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

@HALayout(layout = R.layout.activity_message_detail)
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
	 @HABundle(name = "obj", type = BundleType.JSONOBJECT) private JSONObject obj;
	 @HABundle(name = "value", type = BundleType.JSONOBJECT) private JSONObject value;
	
	 @HAFindView(Id = R.id.title) private TextView title;
	 @HAFindView(Id = R.id.time) private TextView time;
	 @HAFindView(Id = R.id.content) private TextView content;
	 @HAFindView(Id = R.id.detail) private LinearLayout detail;
	 
	 @HAFindView(Id = R.id.back) private ImageView back;
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        
		// A "value" object means the message came from the local list; otherwise the intent extras
		// are treated as a push payload.
		if(value !=null){
			//显示本地消息
			 showMsg(value);
		}else{
			//推送传来的消息
			dealNewPushMessage(getIntent().getExtras());
		}
	}

	/**
	 * 处理推送传来的消息
	 */
	private void dealNewPushMessage(Bundle transparent) {
		// With no extras nothing is filled in and the screen stays on its empty layout.
		if (transparent == null) {
			return;
		}
		// Without a logged-in user this screen closes and the login screen is started with the
		// same extras passed on.
		if (CommHelper.checkNull(GData.getUserId())) {
			finish();
			IntentHelper.startIntent2Activity(this, LoginVC.class, transparent);
			return;
		}
		
		JSONObject obj = new JSONObject();
		
		String actualJson = "";
		String _result = transparent.getString("obj", "");
		// A ready-made "obj" JSON string is used as-is with no key mapping, so it must already
		// carry the flat keys showMsg reads.
		if (!TextUtils.isEmpty(_result)){
			actualJson = _result;
			obj = new JSONObject(actualJson);
		}else{
			// Otherwise every top-level key of the "KEY_MESSAGE" JSON is copied, and the nested
			// "detail" JSON string is then unpacked into flat keys below.
			JSONObject jjjsson = new JSONObject(transparent.getString("KEY_MESSAGE"));
			Iterator<String> apaps = ((Set<String>) jjjsson.keySet()).iterator();
			
			while(apaps.hasNext()){
				String key = apaps.next();
				obj.put(key, jjjsson.get(key));
			}
		
			try {
				// "detail" defaults to "{}", so a payload without it yields empty content and
				// extraData; a detail that fails to parse leaves both keys unset.
				String detailS = jjjsson.optString("detail", "{}");
				JSONObject detail = new JSONObject(detailS);
				obj.put("detail_content", detail.optString("content"));
				obj.put("detail_extraData", detail.optString("extraData"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			try {
				String detailS = jjjsson.optString("detail","{}");
				JSONObject detail = new JSONObject(detailS);
				// If the detail fails to parse, the catch below still sets the type to "COMM" but
				// leaves the page id unset, so showMsg shows the message as text.
				String msgType = detail.optString("msgType","COMM");
				obj.put("metaData_msgType", msgType);
				// For "IMChat" the chat peer's name becomes the page id, so a non-empty name sends
				// showMsg down the web-page branch.
				if("IMChat".equals(msgType)){
					obj.put("metaData_pageId", detail.optString("imChatToUserName"));
					obj.put("metaData_positionId", detail.optString("imChatToUserId"));
				}else{
					obj.put("metaData_pageId", detail.optString("pageId"));
					obj.put("metaData_positionId", detail.optString("positionId"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				obj.put("metaData_msgType", "COMM");
			}
			
			
			obj.put("msgId", transparent.getInt("KEY_MESSAGE_ID"));
			// A push message's shown time is the moment it is opened, not a time taken from the
			// payload.
			obj.put("timesrc", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			
		}
		
		showMsg(obj);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("TAG", "onNewIntent: ");
	}
	
	
	private void showMsg(JSONObject object) {
		// The id is read as a string, so the int id set for push messages is passed in its text
		// form.
		IMMsgUtils.updateMsgReadStatus(object.optString("msgId"), true);
		String pageId = object.optString("metaData_pageId");
		// With no page id the message is shown as text here, and only in this branch is the back
		// listener bound.
		if (CommHelper.checkNull(pageId)) {
			// 是消息，正文显示
			back.setOnClickListener(this);
			title.setText(object.optString("title"));
			time.setText(object.optString("timesrc"));
			content.setText(object.optString("detail_content"));
		} else {
			JSONObject successdata = new JSONObject();
			String url = null;
			// An absolute http or https page id is opened directly; anything else is resolved to a
			// URL through MenuActionStack.
			if (pageId!=null && ( pageId.startsWith("http://") || pageId.startsWith("https://") )){
				url = pageId;
			}else{
				url=MenuActionStack.getPageURL(pageId);
			}
			successdata.put("url", url);
			successdata.put("menuName", "");
			successdata.put("menuId", "-1");
			
			// The message's extra data is stored in the session under "MsgExtraData" before the
			// web view opens.
			GData.js_sessionSet("MsgExtraData", object.optString("detail_extraData"));
			MenuHelper.addWebView(this, successdata);
			// The detail screen closes so that only the opened web page remains.
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Any registered click closes the screen; only the back button is registered.
		finish();
	}

}
