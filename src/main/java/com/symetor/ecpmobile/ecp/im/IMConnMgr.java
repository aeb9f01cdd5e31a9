/*
 * Manages the push connection through static state and a single instance that listens on
 * MessageCenter. connect subscribes to registration and logout events, resets the flags, registers
 * the logged-in user and org group, connects, and fetches cached records. Registration success
 * (relayed by IMCallback) clears the processing flag and fetches the cache again. Logout
 * disconnects, using the user and group ids saved by register. Each cached record's MSG text is
 * parsed, its data object gets the record ID as msgId, and the result is saved through IMMsgUtils.
 */
package com.symetor.ecpmobile.ecp.im;

import android.util.Log;

import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MessageCenter;
import com.symetor.ecpmobile.ecp.utils.MessageID;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.rallerex.android.push.api.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMConnMgr implements MessageCenter.Callback {
	private static final String TAG = "IMConnMgr";
	/**
	 * Created eagerly; it serves only as the MessageCenter callback, while all state is static.
	 */
	private static final IMConnMgr instance = new IMConnMgr();

	/**
	 * register returns early while either flag is true; processing marks a registration sent but
	 * not yet confirmed.
	 */
	private static boolean registerStatus = false;
	private static boolean processing = false;
	private static String _userId = "";
    private static String _groupId = "";

	private IMConnMgr() {
	}

	public static boolean connect() {
		MessageCenter.on(MessageID.ON_IM_REGISTER, instance, true);
		MessageCenter.on(MessageID.USER_LOGOUT, instance, true);

		// Resetting both flags lets register run again even if an earlier attempt never reported
		// success.
		registerStatus = false;
		processing = false;

		register(0);

		IMUtils.getPushManager().connect();
        // Uses _userId as register left it: the new user id, or the previous value ("" at first)
        // when nobody is logged in.
        IMUtils.getPushManager().getCacheInfo(_userId, new PushManager.CacheInfoCallBack() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                Log.i(TAG, "onSuccess: "+jsonObject.toString());
                // Each record holds an ID and an MSG string of JSON; e.g.
                // {"ID":7,"MSG":"{\"data\":{...}}"} saves that data object with msgId 7.
                JSONArray array = jsonObject.optJSONArray("records");
                for(int j=0;j<array.length();j++){
                    JSONObject msg = null;
                    try {
                        msg = array.getJSONObject(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject data = null;
                    // A JSONException is caught per record, so a bad MSG skips only that record
                    // and the loop goes on.
                    try {
                        data = new JSONObject(msg.optString("MSG")).optJSONObject("data");
                        data.put("msgId",msg.optInt("ID"));
                        IMMsgUtils.saveMessage(APP.getContext(), data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, JSONObject jsonObject) {

            }
        });
		return true;
	}
	
	/**
	 * Uses the ids saved by the last register; it leaves processing, _userId and _groupId
	 * unchanged.
	 */
	public static boolean disconnect() {
		IMUtils.getPushManager().unregistUser(_userId);
        IMUtils.getPushManager().unRegistGroup(_userId, _groupId);
		IMUtils.getPushManager().disConnect();
		registerStatus = false;
		return true;
	}
	
	/**
	 * The timeout argument is not read; registration outcome arrives later through ON_IM_REGISTER.
	 */
	public static void register(int timeout) {
		if (registerStatus || processing)
			return;
		
		com.symetor.ecpmobilecore.json.JSONObject userInfo = GData.getUserInfo();
		com.symetor.ecpmobilecore.json.JSONObject orgInfo  = GData.getOrgInfo();

		// Without both user and org info nothing is registered and the flags and stored ids stay
		// as they were.
		if (userInfo == null || orgInfo == null) {
			DefalutLogger.getInstance().OnInfo("user & group registered, not login");
			return;
		}

		String userId = userInfo.optString("userId");
		// The group id is taken from userInfo's orgCode; orgInfo is only checked for null.
		String groupId = userInfo.optString("orgCode");

		DefalutLogger.getInstance().OnInfo("start to register user for im: " + userId + " " + groupId);

		IMUtils.getPushManager().registUser(userId);

		// Exactly one group is registered per user.
		List<String> groups = new ArrayList<String>();
		groups.add(groupId);
		IMUtils.getPushManager().registGroup(userId, groups);

		// Saved so that disconnect and later cache fetches use the same ids.
		_userId = userId;
        _groupId = groupId;

		// Blocks repeated register calls until ON_IM_REGISTER arrives or connect resets the flag.
		processing = true;
	}

	@Override
	public void onMessage(List<Object> args, Enum msgId) {
        // Logout tears down the user, group and connection through disconnect.
        if(msgId == MessageID.USER_LOGOUT){
            disconnect();
        }else if(msgId == MessageID.ON_IM_REGISTER){
            // Clearing processing first lets a later register call proceed; the cache fetch then
            // repeats the record handling done in connect.
            processing = false;
            IMUtils.getPushManager().getCacheInfo(_userId, new PushManager.CacheInfoCallBack() {
                @Override
                public void onSuccess(int i, JSONObject jsonObject) {
                    JSONArray array = jsonObject.optJSONArray("records");
                    for(int j=0;j<array.length();j++){
                        JSONObject msg = null;
                        try {
                            msg = array.getJSONObject(j);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject data = null;
                        try {
                            data = new JSONObject(msg.optString("MSG")).optJSONObject("data");
                            data.put("msgId",msg.optInt("ID"));
                            IMMsgUtils.saveMessage(APP.getContext(), data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int i, JSONObject jsonObject) {

                }
            });
        }
	}

}
