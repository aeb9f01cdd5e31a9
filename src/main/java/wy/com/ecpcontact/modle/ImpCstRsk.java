/*
 * Queries a customer's risk records through CCBNet.getA00421534 on a background thread and reports
 * them to a Handler. cstRsk makes the call, logs a non-null reply and passes it to handleJso.
 * handleJso parses the FMPC1534_RISK_GROUP string with Gson into a list of RskMsg. A non-empty
 * list is posted as what 999. Every failure is posted as 9900 with a String obj, including a null
 * reply, a rejected status, a missing key and an empty list.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.bean.RskMsg;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 查询客户风险
 */
public class ImpCstRsk {
    /**
     * Returns immediately. The full reply is logged under tag "xxrsk" before parsing.
     */
    public void cstRsk(final Activity ac, final String empid, final String orgCode, final String cstId,
                       final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA00421534(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, cstId);

                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 9900;
                    m.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(m);
                } else {
                    LogUtils.d("xxrsk", jb.toString());
                    handleJso(ac, jb, handler);
                }
            }
        }.start();
    }

    private void handleJso(Activity ac, JSONObject jb, Handler handler) {
        try {
            if (jb.getString("BK_STATUS").equals("00")) {
                Gson gs = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<RskMsg> type, which Gson
                // needs to build RskMsg elements instead of untyped maps.
                Type listType = new TypeToken<List<RskMsg>>() {
                }.getType();
                // The group is read with getString and parsed a second time. A reply without
                // FMPC1534_RISK_GROUP goes to the catch and reports 9900.
                List<RskMsg> list = gs.fromJson(jb.getString("FMPC1534_RISK_GROUP"), listType);
                // An empty list is reported as failure 9900 with BK_DESC, so a 999 message always
                // carries at least one element. A null result from Gson is reported the same way.
                if (list != null && list.size() > 0) {
                    // Element 0 exists because the size check above passed. This logs the first
                    // record's Cst_Rsk_Tlrnc_Cpy_Cd_DESC under tag "xxr1".
                    LogUtils.d("xxr1", list.get(0).Cst_Rsk_Tlrnc_Cpy_Cd_DESC);
                    Message m = handler.obtainMessage();
                    m.what = 999;
                    m.obj = list;
                    handler.sendMessage(m);
                } else {
                    Message m = handler.obtainMessage();
                    m.what = 9900;
                    m.obj = jb.getString("BK_DESC");
                    handler.sendMessage(m);
                }
            } else {
                Message m = handler.obtainMessage();
                m.what = 9900;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 9900;
            m.obj = "网络异常，请重试";
            handler.sendMessage(m);
        }
    }
}
