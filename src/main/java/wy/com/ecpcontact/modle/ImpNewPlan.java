/*
 * Submits a CmPlanMsg for one customer, with a tpind flag, through CCBNet.getA1161T222 on a
 * background thread and reports the result to a Handler. Status "00" posts what 888 with BK_DESC.
 * A null reply, any other status or a missing field posts 999.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.bean.CmPlanMsg;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * Holds no state, so each newPlan call runs independently on its own thread.
 */
public class ImpNewPlan {
    /**
     * Returns before the request starts, and exactly one message follows later through handler.
     */
    public void newPlan(final Activity ac, final String empid, final String orgCode, final String cstid,
                        final String tpind, final CmPlanMsg plan, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA1161T222(PreferenceHelper.readString(ac, "ecpcst", "url", ""),
                        empid, orgCode, cstid, tpind, plan);
                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 999;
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
            // Success also reads BK_DESC, so a "00" reply without it is reported as 999 by the
            // catch.
            if (jb.getString("BK_STATUS").equals("00")) {
                Message m = handler.obtainMessage();
                m.what = 888;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            } else {
                Message m = handler.obtainMessage();
                m.what = 999;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 999;
            m.obj = "暂无联系计划";
            handler.sendMessage(m);
        }
    }
}
