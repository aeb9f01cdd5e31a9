/*
 * Forwards the whole request, including count, extras and eventId, as message -2353 through
 * HandlerHelper, then returns success at once. Whatever receives that message does the capture and
 * reports back using the eventId.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 拍照，会返回到程序界面，需要用对应的activ进行接收,可以通过eventId和path来相对应
 *{
         "CMD":"takePics",
         "count":"3",//可选，最多可选择数量
         "extras":"",
         "eventId":"myEvnet"
     }
 */
public class CMDtakePics extends BaseCMD {
    public CMDtakePics(Activity context, WebView webView, WebBridge bridge) {
        super(context, webView, bridge);
    }

    @Override
    public String doWork(JSONObject data) {
        HandlerHelper.getInstance().sendMessage(true, 0, -2353, data);
        return mBridge.buildReturn(true, "");
    }

}
