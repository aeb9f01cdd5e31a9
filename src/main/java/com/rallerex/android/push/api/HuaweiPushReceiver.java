/*
 * Receives Huawei push callbacks and hands each message to the callback registered on
 * PushApplication and to a broadcast limited to this app's package. onEvent reads a JSON array
 * from the pushMsg extra and merges its objects into one. onPushMsg decodes a raw UTF-8 payload
 * holding a single JSON object. New tokens are rebroadcast, and the remaining overrides only defer
 * to PushReceiver.
 */
package com.rallerex.android.push.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.UnsupportedEncodingException;

public class HuaweiPushReceiver extends PushReceiver {
    private static final String TAG = "HuaweiPushReceiver";

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        String pushMsg = extras.getString("pushMsg");
        Log.i(TAG, "onEvent: " + pushMsg);
        JSONObject messages = new JSONObject();
        // merge all entries of the pushed array into one object
        JSONArray msgs = JSON.parseArray(pushMsg);
        // Later entries overwrite earlier ones with the same key, e.g.
        // [{"msgId":1,"a":2},{"msgId":3}] merges to {"msgId":3,"a":2}.
        for(int i = 0; i<msgs.size();i++){
            JSONObject msg = msgs.getJSONObject(i);
            for(String key: msg.keySet()){
                messages.put(key, msg.get(key));
            }
        }
        // getIntValue yields 0 when msgId is absent, so a message without an id still reaches the
        // callback and the broadcast with id 0.
        if (PushApplication.getInstance(context).getCallBack() != null) {
            PushApplication.getInstance(context).getCallBack().onMessageArrived(messages.getIntValue("msgId"), messages.toJSONString());
        }
        Intent _intent = new Intent();
        // Receivers read the merged JSON from KEY_MESSAGE and the id from KEY_MESSAGE_ID;
        // setPackage limits delivery to this app.
        _intent.setAction("com.rallerex.android.push.action.ACTION_SECRET_MSG");
        _intent.putExtra("KEY_MESSAGE", messages.toJSONString());
        _intent.putExtra("KEY_MESSAGE_ID", messages.getIntValue("msgId"));
        _intent.setPackage(context.getPackageName());
        context.sendBroadcast(_intent);
        super.onEvent(context, event, extras);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Intent _intent = new Intent();
        // Sends the token under KEY_TOKEN to this package only; this overload does not call super.
        _intent.setAction("com.rallerex.android.push.action.ACTION_HUAWEI_TOKEN");
        _intent.putExtra("KEY_TOKEN", token);
        _intent.setPackage(context.getPackageName());
        context.sendBroadcast(_intent);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] data, Bundle extras) {
        // If decoding failed, jsonStr would stay empty; UTF-8 is a charset every Java platform
        // must support, so the catch is not reached in practice.
        String jsonStr = "";
        try {
            jsonStr = String.valueOf(new String(data,"utf-8"));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        JSONObject msg = JSON.parseObject(jsonStr);
        if (PushApplication.getInstance(context).getCallBack() != null) {
            PushApplication.getInstance(context).getCallBack().onMessageArrived(msg.getIntValue("msgId"), msg.toJSONString());
        }
        Intent _intent = new Intent();
        _intent.setAction("com.rallerex.android.push.action.ACTION_SECRET_MSG");
        // The broadcast carries the decoded text as received, while the callback gets fastjson's
        // re-serialised form, which may differ in spacing or key order.
        _intent.putExtra("KEY_MESSAGE", jsonStr);
        _intent.putExtra("KEY_MESSAGE_ID", msg.getIntValue("msgId"));
        _intent.setPackage(context.getPackageName());
        context.sendBroadcast(_intent);
        // Returns true for every payload once the callback and broadcast are done.
        return true;
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
    }
}
