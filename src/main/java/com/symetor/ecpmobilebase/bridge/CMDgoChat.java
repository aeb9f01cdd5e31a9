/*
 * Forwards the request object unchanged through the shared HandlerHelper as message 1062 with no
 * delay. Replies success at once, without waiting for the handler.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 发送打开聊天的消息
 */
public class CMDgoChat extends BaseCMD {

    public CMDgoChat(Activity ctx, WebView w, WebBridge b){
        super(ctx,w,b);

    }

    @Override
    public String doWork(JSONObject obj) {

        HandlerHelper.getInstance().sendMessage(true, 0, 1062, obj);

        return mBridge.buildReturn(true, "");
    }
}
