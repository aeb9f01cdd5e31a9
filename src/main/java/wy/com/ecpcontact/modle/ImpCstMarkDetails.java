/*
 * Requests a customer's tag details through CCBNet.getA1161T10I on a background thread and reports
 * them to a Handler. On status "00" the Idv_Othr_StnDsc string is posted as what 333. A null
 * reply, any other status or a missing key posts what 0 with a text.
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
 * 查询客户标签详情
 */
public class ImpCstMarkDetails {
    /**
     * Failure uses what 0, which is also the value a freshly obtained Message starts with. Only
     * 333 means success.
     */
    public void cstMarkDetails(final Activity ac, final String empid, final String orgCode, final String cstId,
                               final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA1161T10I(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, cstId);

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

    private void handleJso(Activity ac, JSONObject jb, Handler handler) {
        try {
            // Idv_Othr_StnDsc is read only after the status check. A "00" reply that lacks it
            // lands in the catch and is reported as what 0.
            if (jb.getString("BK_STATUS").equals("00")) {
                Message m = handler.obtainMessage();
                m.what = 333;
                m.obj = jb.getString("Idv_Othr_StnDsc");
                handler.sendMessage(m);
            } else {
                Message m = handler.obtainMessage();
                m.what = 0;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 0;
            m.obj = "网络异常，请重试";
            handler.sendMessage(m);
        }
    }
}
