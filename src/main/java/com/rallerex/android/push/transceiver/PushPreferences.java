/*
 * Saves and restores binding data through PrefsUtil. put stores the device token and endpoint from
 * bind extras, and bind records marker entries keyed by hashes of the package name. remove clears
 * the preferences file named after the package and unbinds. initLoad rebuilds extras from the
 * saved values and replays them into Bundler.onBind with initload set.
 */
package com.rallerex.android.push.transceiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.rallerex.android.push.api.PushConstants;
import com.rallerex.android.push.api.PushManager;
import com.rallerex.android.push.api.PushSettings;
import com.rallerex.android.push.util.StringUtils;
import com.rallerex.android.push.util.Utility;
import com.rallerex.push.tool.PrefsUtil;

public class PushPreferences implements PushConstants {
	private static final String TAG = "PushPreferences";

	static boolean put(Context context, String appkey, Bundle extras) {
		if (PushSettings.isDebugMode()) {
			Log.i(TAG, ">> put() extras: " + extras);
		}
		context.getPackageName();

		// Only the token and endpoint are kept; the sign in extras is not stored.
		PrefsUtil.getInstance(context).setPrefsStrValue("device_token", extras.getString("device_token"));
		PrefsUtil.getInstance(context).setPrefsStrValue("endpoint", extras.getString("endpoint"));

		return true;
	}

	static boolean bind(Context context, String packageName) {
		if (context == null) {
			Log.e(TAG, ">> bind() context is null");
			return false;
		}

		// The second key is built in two stages: the package md5's 32-bit hashCode is cut to its
		// low 16 bits as a signed short, appended to a fixed prefix and hashed again, so different
		// packages can end up with the same key.
		String md5 = StringUtils.md5String(packageName);
		short sign = (short) md5.hashCode();
		String key = StringUtils.md5String("com.rallerex.pushservice." + sign);

		PrefsUtil.getInstance(context).setPrefsIntValue(md5, 1);
		PrefsUtil.getInstance(context).setPrefsStrValue(key, packageName);

		return true;
	}

	/**
	 * Clears every key in the preferences file named after the context's package, then hands off
	 * to Utility.unbind.
	 */
	static void remove(Context context, String packageName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
				.edit();
		editor.clear();
		editor.commit();
		Utility.unbind(context, packageName);
	}

	/**
	 * Missing saved values default to empty strings. PushManager validation must pass before the
	 * bind is replayed, and the replay skips the signature check because no sign was saved.
	 */
	static boolean initLoad(Context context, String appkey) {

		String sDeviceToken = PrefsUtil.getInstance(context).getPrefsStrValue("device_token", "");
		String sEndpoint = PrefsUtil.getInstance(context).getPrefsStrValue("endpoint", "");

		Bundle extras = new Bundle();
		extras.putString("device_token", sDeviceToken);
		extras.putString("endpoint", sEndpoint);
		if (PushSettings.isDebugMode()) {
			Log.i(TAG, ">> initLoad() extras: " + extras);
		}

		if (!PushManager.getInstance(context).validate(context, appkey, extras)) {
			return false;
		}

		return Bundler.getInstance().onBind(context, appkey, extras, true);
	}
}
