/*
 * Picks which lock screen to open from the stored "isOpenLockScreenPolicy" value in the private
 * "GESTURE" group. A value of 2 opens TimeOutReLoginActivity, and any other value opens the
 * gesture screen through GestureManager. setTimeOutReLoginView writes that value, and
 * getTimeOutReLoginView reads it back with 0 as the default.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.log.Log;

public class TimeOutReLoginManager {
	public static int getTimeOutReLoginView(){
		String loginview = KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy");
		// Only an all-digit string is parsed; null or other text falls back to 0. An all-digit
		// value too large for an int makes parseInt throw NumberFormatException.
		if (loginview != null && loginview.matches("\\d+")) {
			int result = Integer.parseInt(loginview);
			Log.e("TimeOutReLoginManager", "getTimeOutReLoginView is " + result);
			return result;
		}else{
			Log.e("TimeOutReLoginManager", "keyspace no LoginView,use default");
			return 0;
		}
		
	}
	
	/**
	 * The flags are sent as "isFixPwd" and "isCannotBack" extras; the activity reads only "cover",
	 * so it starts with cover false. Returns false only for a null context.
	 */
	public synchronized static boolean startTimeOutReLoginView(Context activity, boolean signature, boolean cannotBack) {
		if (activity == null) {
			Log.i("TimeOutReLoginManager", "GestureLoginView failed by Activity is null");
			return false;
		}
		Intent intent = new Intent();
		intent.putExtra("isFixPwd", signature);
		intent.putExtra("isCannotBack", cannotBack);
		intent.setClass(activity, TimeOutReLoginActivity.class);
		activity.startActivity(intent);
		Log.i("TimeOutReLoginManager", "startTimeOutReLoginView success");
		return true;
	}
	
	/**
	 * True is stored as "2". False replaces a stored "2" with "0", the default value.
	 */
	public static void setTimeOutReLoginView(boolean loginview) {
		if (loginview)
		{
			KeySpace.setGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy",
					"2");
			Log.e("TimeOutReLoginManager", "login view is true.");
		} else {
			// Only a stored 2 is cleared, so other values such as "1" survive a false call.
			if (getTimeOutReLoginView() == 2) {
				KeySpace.setGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy",
						"0");
			}
			Log.e("TimeOutReLoginManager", "login view is false.");
		}
	}
	
	public synchronized static boolean startSetGestureOrLoginViewActivity(Context activity, boolean isFixPwd, boolean isCannotBack) {
		if (activity == null) {
			Log.i("TimeOutReLoginManager", "startLock failed by Activity is null");
			return false;
		}
		
		int result = getTimeOutReLoginView();
		
		// Both paths ignore isFixPwd and isCannotBack: the timeout screen gets false for both, and
		// the gesture screen is started with false, false. Once the context is non-null the method
		// returns true, whatever either start call reports.
		if(result == 2)
		{
			Log.e("TimeOutReLoginManager", "timeout view is " + getTimeOutReLoginView());
			boolean signature = false;
			boolean cannotBack = false;
			startTimeOutReLoginView(activity, signature, cannotBack);
		}else{
			Log.e("TimeOutReLoginManager", "timeout view is " + getTimeOutReLoginView());
			GestureManager.startSetGestureActivity(activity, false, false);
		}
		
		return true;
	}
}
