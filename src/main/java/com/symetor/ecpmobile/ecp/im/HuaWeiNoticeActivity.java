/*
 * Serves as a pass-through screen opened from a push notification link. It reads the "msg" query
 * parameter from the launch URI, pulls msgId out of that JSON, starts MainVC with both as extras,
 * and finishes at once.
 */
package com.symetor.ecpmobile.ecp.im;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.symetor.ecpmobile.ecp.vc.main.MainVC;

import org.json.JSONException;
import org.json.JSONObject;

/** 华为推送通知的跳转页面，把消息转交给 MainVC */
public class HuaWeiNoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取宿主页面启动的时候传入的参数
        Intent intent = getIntent();
        Uri data = intent.getData();
        String msgJson = data.getQueryParameter("msg");
        // Stays 0 when the JSON cannot be parsed, and optInt also yields 0 when msgId is missing.
        int msgId = 0;

        try {
            msgId = new JSONObject(msgJson).optInt("msgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent Intent = new Intent(this, MainVC.class);
        // The raw JSON is passed on even if parsing failed, so MainVC gets the text together with
        // an id of 0.
        Intent.putExtra("KEY_MESSAGE", msgJson);
        Intent.putExtra("KEY_MESSAGE_ID", msgId);
        startActivity(Intent);

        // Finishing right away keeps this screen off the back stack.
        this.finish();
    }

}
