/*
 * Looks up a customer's industry-type description through CCBNet.getA00421605 on a background
 * thread. On status "00" the Idy_TpCd_DESC string is posted as what 5555. A null reply, a rejected
 * status or a missing key posts 5500.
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
 * 查询客户行业类型
 */
public class ImpHangyeMsg {
    /**
     * Returns at once, and handler receives one message later.
     */
    public void hangyeMsg(final Activity ac, final String empid, final String orgCode, final String cstid, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA00421605(PreferenceHelper.readString(ac, "ecpcst", "url", ""),
                        empid, orgCode, cstid);

                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 5500;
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
            if (jb.getString("BK_STATUS").equals("00")) {
                Message m = handler.obtainMessage();
                m.what = 5555;
                m.obj = jb.getString("Idy_TpCd_DESC");
                handler.sendMessage(m);
            } else {
                // A rejected status posts an empty obj and does not read BK_DESC, so no server
                // text reaches the receiver for this 5500 case.
                Message m = handler.obtainMessage();
                m.what = 5500;
                m.obj = "";
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            // Reached when BK_STATUS or Idy_TpCd_DESC is missing. Because of this, the obj of a
            // 5500 message may be empty or a fixed text.
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 5500;
            m.obj = "网络异常，请重试";
            handler.sendMessage(m);
        }
    }
}
