/*
 * Host app hooks that are stored at init. onMessageArrived receives each Xiaomi message's msgId
 * and JSON, and initStatus receives Huawei connection failures that have a known message.
 */
package com.rallerex.android.push.api;

public interface PushCallBack {
	public void initStatus(int statusCode, String msg); //初始化情况返回

	public void networkChange(int networkType); //网路切换

	public void onMessageArrived(int msgId, String msg); //消息到达的回调方法

	public void registerStatus(boolean status, String msg, int statusCode); //注册回调

	public void unRegisterStatus(boolean status, String msg); //取消注册回调

	public void registerGroup(boolean status, String msg);

	public void unRegisterGroup(boolean status, String msg);
}
