/*
 * String constants shared across the push code. They cover intent actions for broadcasts between
 * components, extra keys for those intents, command names, push-server paths, and manifest
 * meta-data names. ACTION_HUAWEI_TOKEN and ACTION_XIAOMI_TOKEN with KEY_TOKEN carry tokens to
 * PushApplication's receiver. ACTION_SECRET_MSG with KEY_MESSAGE and KEY_MESSAGE_ID carries
 * arrived Xiaomi messages. The action strings share one prefix so that they stay within this
 * library's namespace.
 */
package com.rallerex.android.push.api;

public interface PushConstants {
	String PKG_PRIFIXX = "com.rallerex.pushservice.";
	
	/**
	 * 使用命令类型
	 */
	String EXTRA_METHOD = "method";
	/**
	 * 推送key
	 */
	String EXTRA_APP_KEY = "app_key";
	/**
	 * 包名
	 */
	String EXTRA_PACKAGE_NAME = "pkg_name";
	/**
	 * 服务地址
	 */
	String SERVICE_URL = "service_url";
	/**
	 * 签名
	 */
	String EXTRA_SIGN = "sign";
	
	/**
	 * 设备token
	 */
	String EXTRA_DEVICE_TOKEN = "device_token";

    /**
     * endpoint
     */
    String EXTRA_ENDPOINT = "endpoint";
	
	/**
	 * 消息内容
	 */
	String EXTRA_MSG = "push_msg";

    /**
     * 消息id
     */
    String EXTRA_MSGID = "push_msgid";
	
	/**
	 * 接收到消息广播
	 */
	String ACTION_RECEIVE = "com.rallerex.android.push.action.RECEIVE";
	
	/**
	 * 接收到消息广播
	 */
	String ACTION_MESSAGE = "com.rallerex.android.push.action.MESSAGE";

	/**
	 * 调用启动
	 */
	String ACTION_START = "com.rallerex.android.push.action.START";
	
	/**
	 * 调用停止
	 */
	String ACTION_STOP = "com.rallerex.android.push.action.STOP";
	
	/**
	 * 调用连接
	 */
	String ACTION_CONNECT = "com.rallerex.android.push.action.ACTION_CONNECT";
	
	/**
	 * 调用断开
	 */
	String ACTION_DISCONNECT = "com.rallerex.android.push.action.ACTION_DISCONNECT";
	
	/**
	 * 网路切换
	 */
	String ACTION_NETWORK_STATE_CHANGE = "com.rallerex.android.push.action.NETWORK_STATE_CHANGE";

	/**
	 * 当前的指令
	 */
	String ACTION_METHOD = "com.rallerex.android.push.action.METHOD";
	
	/**
	 * Command names, paired with the EXTRA_METHOD key.
	 */
	String METHOD_BIND = "method_bind";

	String METHOD_UNBIND = "method_unbind";
	
	String METHOD_APPSTART = "method_appstart";
	
	String METHOD_APPSTOP = "method_appstop";
	
	/**
	 * Paths only, with no scheme or host.
	 */
	String PUSH_REGISTER_URL = "/athena/psh/bindUda";
	
	String PUSH_UNREGISTER_URL = "/athena/psh/unbindUda";

	String PUSH_REGISTER_GROUP_URL = "/athena/psh/bindUser";

	String PUSH_UNREGISTER_GROUP_URL = "/athena/psh/unbindUser";

	String PUSH_CACHE_MSG = "/athena/psh/queryCacheInfo";
	
	/**
	 * 华为TOKEN
	 */
	String ACTION_HUAWEI_TOKEN = "com.rallerex.android.push.action.ACTION_HUAWEI_TOKEN";

	String KEY_STATUS_CODE = "KEY_STATUS_CODE";

	/**
	 * 小米TOKEN
	 */
	String ACTION_XIAOMI_TOKEN = "com.rallerex.android.push.action.ACTION_XIAOMI_TOKEN";
	
	/**
	 * MEssage
	 */
	String KEY_MESSAGE = "KEY_MESSAGE";

	/**
	 * Sent as an int extra; it is 0 when the message had no msgId.
	 */
	String KEY_MESSAGE_ID = "KEY_MESSAGE_ID";

	String KEY_USER_CONNECT = "KEY_USER_CONNECT";

	/**
	 * TOKEN
	 */
	String KEY_TOKEN = "KEY_TOKEN";

	String EXTRA_ENDPOINT_DEBUG = "endpoint_debug";

	/**
	 * Manifest meta-data names read in initHwAndXiaoMi; both values must be non-empty for Xiaomi
	 * registration to happen.
	 */
	String MI_APP_ID_MATA_DATA_NAME = "com.mi.push.appid";

	String MI_APP_KEY_MATA_DATA_NAME = "com.mi.push.appkey";

	/**
	 * Sent by sendMsg for every arrived or pass-through Xiaomi message, and delivered only within
	 * this app's package.
	 */
	String ACTION_SECRET_MSG = "com.rallerex.android.push.action.ACTION_SECRET_MSG";
	
}
