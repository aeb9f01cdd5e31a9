/*
 * Offers two requests for a customer identified by crdtNo and cstNm: cstZican1Details calls
 * CCBNet.getA01020104 and cstZican2Details calls CCBNet.getA01020105, each on its own new thread.
 * Their replies go to handleJso and handleJso1. These differ only in log tag and what codes, so
 * one Handler can serve both. The first posts 444 or 224 and the second posts 555 or 225, each
 * with the Ast_List string or an error text. A null reply from either call posts what 0, which
 * does not say which request failed.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * Holds no state, so one instance can issue both requests at once, and their results can arrive in
 * either order.
 */
public class ImpCstZicanDetails {
    /**
     * Non-blocking. The result arrives later as 444 with the Ast_List text, as 224 on failure, or
     * as 0 when the call returns null.
     */
    public void cstZican1Details(final Activity ac, final String empid, final String orgCode,
                                 final String crdtNo, final String cstNm, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA01020104(PreferenceHelper.readString(ac, "ecpcst", "url", ""),
                        empid, orgCode, crdtNo, cstNm);

                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 0;
                    m.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(m);
                } else {
                    handleJso(ac, jb, handler);
                }
            }
        }.start();
    }

    /**
     * Same shape as cstZican1Details, but with a different remote call and the codes 555/225. A
     * Handler can therefore run both requests and still tell their successful replies apart.
     */
    public void cstZican2Details(final Activity ac, final String empid, final String orgCode,
                                 final String crdtNo, final String cstNm, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA01020105(PreferenceHelper.readString(ac, "ecpcst", "url", ""),
                        empid, orgCode, crdtNo, cstNm);

                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 0;
                    m.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(m);
                } else {
                    handleJso1(ac, jb, handler);
                }
            }
        }.start();
    }

    /**
     * Ast_List is forwarded as a raw string and is not parsed here. Decoding it is left to the
     * receiver of what 444.
     */
    private void handleJso(Activity ac, JSONObject jb, Handler handler) {
        try {
            if (jb.getString("BK_STATUS").equals("00")) {
                LogUtils.d("xx04", jb.toString());
                Message m = handler.obtainMessage();

                m.what = 444;
                m.obj = jb.getString("Ast_List");
                handler.sendMessage(m);
            } else {
                Message m = handler.obtainMessage();
                m.what = 224;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 224;//失败
            m.obj = "网络异常，请重试";
            handler.sendMessage(m);
        }
    }

    /**
     * Mirrors handleJso for the second request. If Ast_List is missing, the catch reports 225 even
     * though the status was "00".
     */
    private void handleJso1(Activity ac, JSONObject jb, Handler handler) {
        try {
            if (jb.getString("BK_STATUS").equals("00")) {
                LogUtils.d("xx05", jb.toString());
                Message m = handler.obtainMessage();
                m.what = 555;
                m.obj = jb.getString("Ast_List");
                handler.sendMessage(m);
            } else {
                Message m = handler.obtainMessage();
                m.what = 225;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 225;//失败
            m.obj = "网络异常，请重试";
            handler.sendMessage(m);
        }
    }
}
