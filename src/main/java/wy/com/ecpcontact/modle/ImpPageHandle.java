/*
 * Sends a page action (type, pageId, pagecontent) for an employee to the server on a background
 * thread and reports the result to a Handler. Every outcome uses code 111222, so the caller tells
 * success from failure only by obj. It is an empty string for a "00" status; otherwise it is
 * BK_DESC, a network-failure text, or a retry text on JSON errors.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 页面逻辑发送到返回
 */

public class ImpPageHandle {
    /**
     * pageId is passed to the request before type, the reverse of this method's parameter order.
     */
    public void pageHandle(final Activity ac, final String empid,final String orgCode, final String type, final String pageId, final String pagecontent, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jso = CCBNet.getA1161T121(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, pageId, type, pagecontent);

                if (jso == null) {
                    Message message = handler.obtainMessage();
                    message.what = 111222;
                    message.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(message);
                } else {
                    handleJso(ac, jso, handler);
                }
            }
        }.start();
    }

    //处理请求返回的结果
    private void handleJso(Activity activity, JSONObject jso, Handler handler) {
        try {
            if (jso.getString("BK_STATUS").equals("00")) {
                Message message = handler.obtainMessage();
                message.what = 111222;
                // The empty string is the only success marker, because success and failure share
                // one code.
                message.obj = "";
                handler.sendMessage(message);
            } else {
                Message message = handler.obtainMessage();
                message.what = 111222;
                message.obj = jso.getString("BK_DESC");
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            message.what = 111222;
            message.obj = "网络异常，请重试";
            handler.sendMessage(message);
        }
    }
}
