/*
 * Asks for the loading indicator to close by posting handler message 1005. Replies with the
 * loading count it expects to remain.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 隐藏进度条
 */
public class CMDhideLoading  extends BaseCMD {

    public CMDhideLoading(Activity ctx, WebView w, WebBridge b){
        super(ctx,w,b);

    }

    @Override
    public String doWork(JSONObject obj) {
        int count;
        //是否强制关闭
        int delayMilli;
        // forceClear zeroes the activity's loading count and posts the message with no delay;
        // otherwise the message waits 300 ms.
        if(obj.optBoolean("forceClear",false)){
            ((HWebVC) mContext).setLoadingCount(0);
            delayMilli = 0;
        } else {
            delayMilli = 300;
        }
        count = ((HWebVC) mContext).getLoadingViewCount();
        // The reply is the current count minus one, never below zero. A count of 3 gives "2", and
        // after forceClear 0 - 1 is clamped to "0".
        count = count -1;
        if(count<= 0){
            count = 0;
        }
        HandlerHelper.getInstance().sendMessage(true, delayMilli, 1005);
        return mBridge.buildReturn(true, count + "");
    }
}
