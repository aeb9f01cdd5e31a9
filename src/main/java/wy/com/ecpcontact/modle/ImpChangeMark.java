/*
 * Sends a tag value for one customer id through CCBNet.getA1161T10J on a background thread and
 * reports the reply to a Handler. changeMark makes the call and handles a null reply itself.
 * handleJso maps a non-null reply to what 111 on status "00" and to 222 otherwise. Both codes
 * carry a String obj: the server's BK_DESC, or a fixed text when the reply is null or lacks a
 * field.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 客户打标签
 */
public class ImpChangeMark {
    /**
     * Non-blocking: this returns before the request is sent. Results reach the caller only through
     * handler, on the thread its Looper runs.
     */
    public void changeMark(final Activity ac, final String empid, final String orgCode, final String cstId,
                           final String mark, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA1161T10J(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, cstId, mark);

                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 222;
                    m.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(m);
                } else {
                    handleJso(ac, jb, handler);
                }
            }
        }.start();
    }

    private void handleJso(Activity ac, JSONObject jb, Handler handler) {
        try {
            // Success also reads BK_DESC, so a "00" reply without that key falls into the catch
            // and is reported as 222, not 111.
            if (jb.getString("BK_STATUS").equals("00")) {
                Gson gs = new Gson();
                Message m = handler.obtainMessage();
                m.what = 111;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            } else {
                Message m = handler.obtainMessage();
                m.what = 222;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 222;
            m.obj = "网络异常，请重试";
            handler.sendMessage(m);
        }
    }
}
