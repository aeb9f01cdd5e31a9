/*
 * Static helpers used across the app: a secure window flag, HTTP client creation, launching
 * another installed app, loading-dialog messages through HandlerHelper, a stored login record and
 * a view-tree type check. The login helpers share one pattern. They read one shared-preferences
 * string, decrypt it with 3DES and parse it as JSON, falling back to an empty object when
 * CommHelper.checkNull rejects the decrypted text. loginSaveLoginInfo is the writer: it merges
 * only its non-null arguments into the existing record and encrypts it back under the same key.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

public class CommonUtil {
	
	
	
	/** 设置禁止截屏旗标 */
	public static void screenShot( Activity activity )
	{
		// FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}
	
	// 创建HttpClient
	public static DefaultHttpClient createHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		return client;
	}
	
	/** 启动其他APP */
	public static void startAPP(Context ctx,String appPackageName){
		List<ResolveInfo> mAllApps = new ArrayList<ResolveInfo>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = ctx.getPackageManager();
		// Only launcher activities are queried, so a package without a launcher entry is reported
		// as not installed.
		mAllApps = pm.queryIntentActivities(mainIntent, 0);
		
		ResolveInfo ri = null;
		for(ResolveInfo tmp: mAllApps){
			if(tmp.activityInfo.packageName.equals(appPackageName)){
				ri = tmp;
				break;
			}
			
		}
		if(ri == null){
			Toast.makeText(ctx, "应用未安装！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(appPackageName, ri.activityInfo.name));
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed because ctx may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/** 显示加载框 */
	public static void showLoading(int callbackId){
		JSONObject obj = new JSONObject();
		// Message 1006 carries the dialog options: a 20-unit timeout, style 1 and empty text. The
		// callbackId is passed through for the receiver.
		obj.put("timeout", 20);
		obj.put("style", 1);
		obj.put("text", "");
		HandlerHelper.getInstance().sendMessage(true, callbackId, 1006,obj);
	}
	
	/** 隐藏加载框 */
	public static void hideLoading(int callbackId){
		// Message 1005 hides the dialog shown by showLoading.
		HandlerHelper.getInstance().sendMessage(true, callbackId, 1005);
	}
	
	/** 清除正常登录时用户数据 */
	public static void loginClearUserData()
	{
		// Removes the whole encrypted record, including the gesture code and fingerprint fields,
		// not just the credentials.
		SharedPreferencesHelper.getNativeSP().clear("_adsfa_a234_");
	}
	
	public static JSONObject loginGetUserData(Context context)
	{
		String login_info = SharedPreferencesHelper.getNativeSP().getString(
				"_adsfa_a234_", "");
		
		login_info = EncryptUtil.decode3DES(context, login_info);
		JSONObject info;

		if (CommHelper.checkNull(login_info))
			info = new JSONObject();
		else
			info = new JSONObject(login_info);
		
		return info;
	}
	
	public static void loginRemoveGestureWay(Context context){
		String login_info = SharedPreferencesHelper.getNativeSP().getString(
				"_adsfa_a234_", "");
		
		login_info = EncryptUtil.decode3DES(context, login_info);
		JSONObject info;

		if (CommHelper.checkNull(login_info))
			info = new JSONObject();			
		else
			info = new JSONObject(login_info);

	
		return;
	}
	
	/** 获取用户手势码，没设置则返回空字符串 */
	public static String loginGetGuestPass(Context context)
	{
		String login_info = SharedPreferencesHelper.getNativeSP().getString(
				"_adsfa_a234_", "");
		
		login_info = EncryptUtil.decode3DES(context, login_info);
		JSONObject info;

		if (CommHelper.checkNull(login_info))
			info = new JSONObject();
		else
			info = new JSONObject(login_info);

		// optString without a default returns an empty string when guestPass is absent.
		return info.optString("guestPass");
	}
	
	/** 是否设备指纹信息变化 */
	public static Boolean isDeviceFingerInfoChanged(Context context)
	{
		String login_info = SharedPreferencesHelper.getNativeSP().getString(
				"_adsfa_a234_", "");
		
		login_info = EncryptUtil.decode3DES(context, login_info);
		JSONObject info;

		if (CommHelper.checkNull(login_info))
			info = new JSONObject();
		else
			info = new JSONObject(login_info);
		
		// Returns null when fingerprint login is off or no fingerprint data was saved. It returns
		// true when the current fingerprint info is unavailable, and otherwise whether it differs
		// from the saved value.
		if(!info.optBoolean("fingerprint",false)){
			return null;
		}
		
		String old = info.optString("fingerData");
		if(TextUtils.isEmpty(old))return null;
		String fingerData = HFingerHelper.getFingerInfo(context);
		if(TextUtils.isEmpty(fingerData))
			return true;
		return !old.equals(fingerData);
	}
	
	/** 保存正常登录时用户名和密码数据  */
	public static void loginSaveLoginInfo(Context context,String usercode,String userpass,String guestPass,Boolean fingerLogin,String userName,String userPhone)
	{
		String login_info = SharedPreferencesHelper.getNativeSP().getString(
				"_adsfa_a234_", "");
		
		login_info = EncryptUtil.decode3DES(context, login_info);
		JSONObject info;

		if (CommHelper.checkNull(login_info))
			info = new JSONObject();			
		else
			info = new JSONObject(login_info);

		// Null arguments leave the existing fields untouched, so callers can update any subset.
		if(usercode!=null)	
			info.put("userCode", usercode);
		
		if(userpass!=null)
			info.put("userPass", userpass);
		
		if(guestPass!=null){
			info.put("guestPass", guestPass);
			
			// lastloginway is 1 for a non-empty gesture code and 0 for an empty one. Fingerprint
			// login later sets it to 2, overriding the gesture value when both are passed.
			if(!CommHelper.checkNull(guestPass)){	
				info.put("lastloginway", 1);
			}else{
				info.put("lastloginway", 0);
			}
		}
		
		if(fingerLogin!=null){
			info.put("fingerprint", fingerLogin);
			
			if(fingerLogin){
				info.put("lastloginway", 2);
				//指纹登录 保存指纹信息
				String fingerInfo = HFingerHelper.getFingerInfo(context);
				// Fingerprint data is replaced only when new info is available; otherwise the
				// earlier value stays.
				if(!TextUtils.isEmpty(fingerInfo)){
					info.put("fingerData",fingerInfo);
				}
			}
		}
		
		if(userName!=null)
			info.put("userName", userName);
		
		if(userPhone!=null)
			info.put("userPhone", userPhone);

		// The merged record is encrypted and written back under the same key that the readers
		// above use.
		SharedPreferencesHelper.getNativeSP().put("_adsfa_a234_",
				EncryptUtil.encode3DES(context, info.toString()));
	}

	/** 显示列表中是否包含指定类 */
	public static boolean hasView(ViewGroup group, Class<?> clz){
		// Only direct children are checked, not deeper descendants; instances of subclasses of clz
		// also match.
		int c = group.getChildCount();
		for(int i=0;i<c;i++){
			View v = group.getChildAt(i);
			if(v!=null){
				// This tests whether the child is an instance of clz.
				if(clz.isAssignableFrom(v.getClass()))
					return true;
			}
		}
		
		return false;
	}

}
