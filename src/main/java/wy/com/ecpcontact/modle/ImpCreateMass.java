/*
 * Sends a name, type and massid to CCBNet.getA1161T11A on a background thread and hands the
 * returned Cst_MGrp_ID string to a Handler. createMass handles a null reply, and handleJso
 * interprets the rest. On status "00" the id is posted with a what code chosen by type. Every
 * failure uses 555 with a String obj.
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
 * 创建分组
 */
public class ImpCreateMass {
    /**
     * type is used twice: it goes into the request and is passed on to handleJso, where it picks
     * the success code. It must not be null, because switching on a null String throws.
     */
    public void createMass(final Activity ac, final String empid, final String orgCode, final String type, final String name, final String massid,
                           final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA1161T11A(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, type, name, massid);

                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 555;
                    m.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(m);
                } else {
                    handleJso(ac, jb, type, handler);
                }
            }
        }.start();
    }

    private void handleJso(Activity ac, JSONObject jb, String type, Handler handler) {
        try {
            // The id is read before the code is chosen, so a "00" reply without Cst_MGrp_ID is
            // reported as 555 through the catch.
            if (jb.getString("BK_STATUS").equals("00")) {
                String str = jb.getString("Cst_MGrp_ID");
                Message m = handler.obtainMessage();
                // Type "3" gives 999, "5" gives 444 and "2" gives 777. For example, type "5" with
                // Cst_MGrp_ID "G1" posts what 444 with obj "G1". Any other type leaves what at 0,
                // the value a freshly obtained Message has.
                switch (type) {
                    case "3":
                        m.what = 999;
                        break;
                    case "5":
                        m.what = 444;
                        break;
                    case "2":
                        m.what = 777;
                        break;
                }
                m.obj = str;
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
