/*
 * Fetches one customer's details via CCBNet.getA1161T100 on a background thread and hands a
 * CstDetails object to a Handler. cstDetails performs the call and reports a null reply. handleJso
 * turns a "00" reply into a CstDetails with Gson and posts it as what 111. Every failure is what
 * 222 with a String obj, so the receiver must check what before casting obj.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.bean.CstDetails;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 查询客户详细资料
 */
public class ImpCstDetails {
    /**
     * cstId and primPid go straight into the request. The method returns immediately and the
     * result is delivered later through handler.
     */
    public void cstDetails(final Activity ac, final String empid, final String orgCode, final String cstId, final String primPid,
                           final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA1161T100(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, cstId, primPid);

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
            if (jb.getString("BK_STATUS").equals("00")) {
                Gson gs = new Gson();
                // The whole reply, status fields included, is serialized back to text and mapped
                // onto CstDetails, so its fields come from the reply's top-level keys. Gson
                // ignores keys that have no matching field.
                CstDetails cd = gs.fromJson(jb.toString(), CstDetails.class);
                Message m = handler.obtainMessage();
                m.what = 111;
                m.obj = cd;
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
