/*
 * Submits a list of ContactMsg entries with a group id, a type and employee/org codes to
 * CCBNet.getA1161T11C, and reports the outcome to a Handler. addMass starts a new thread that
 * makes the blocking call, then posts a connection-failure message itself or passes the reply to
 * handleJso. A call ends in one Message: what 333 with an empty obj on success, or what 555 with a
 * text on failure.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 加入分组
 */
public class ImpAddMass {
    /**
     * Returns at once, and the work runs on a new thread, so the result never exists on return.
     * Each call creates its own thread, so parallel calls are not serialized. The URL argument is
     * read inside that thread on every call.
     */
    public void addMass(final Activity ac, final String empid, final String orgCode,
                        final String type, final String massId, final List<ContactMsg> list, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA1161T11C(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, type, massId, list);

                // A null reply is the only case treated as a connection failure. It shares what
                // 555 with a server rejection, so the receiver can tell them apart only by the obj
                // text.
                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 555;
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
            // BK_STATUS "00" means success. Any other value, or a missing key (JSONException),
            // ends in what 555.
            if (jb.getString("BK_STATUS").equals("00")) {
                Message m = handler.obtainMessage();
                m.what = 333;
                m.obj = "";
                handler.sendMessage(m);
            } else {
                Message m = handler.obtainMessage();
                m.what = 555;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 555;
            m.obj = "网络异常，请重试";
            handler.sendMessage(m);
        }
    }
}
