package com.rallerex.android.push.api;

import android.content.Context;
import android.text.TextUtils;

import com.rallerex.android.push.util.Utility;

/**
 * @ClassName: PushSettings
 * @Description: Push配置类
 */
public class PushSettings {
	private static final String DEBUG_MODE = "com.rallerex.android.push.PushSettings.debug_mode";
	private static final String PUBLIC_KEY = "push_public_key";

	/**
	 * Debug logging is on unless enableDebugMode turns it off. The flag is static and is shared by
	 * the whole process.
	 */
	private static boolean debugEnable = true;
	private static Context ctx;

	/**
	 * Saves the context for PushSettings; PushService sets it in onCreate.
	 */
	public static void context(Context context) {
		ctx = context;
	}

	/**
	 * 是否开启DEBUG模式
	 * 
	 * @return true:启用debug模式 false:not debug模式
	 */
	public static boolean isDebugMode() {
		return debugEnable;
	}

	/**
	 * 
	 * @param enable
	 *            true:enable debug模式 false:disable debug模式
	 */
	public static void enableDebugMode(Context context, boolean enable) {
		// The context argument is not used.
		debugEnable = enable;
	}

	/**
	 * 握手用的服务器 RSA 公钥（Base64）：meta-data "push_public_key"，未配置时为 defaultKey
	 */
	public static String publicKey(String defaultKey) {
		String key = Utility.getMetaDataString(ctx, PUBLIC_KEY);
		return TextUtils.isEmpty(key) ? defaultKey : key;
	}
}
