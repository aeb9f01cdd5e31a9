/*
 * Fetches the contact plans for one customer (cstid) of an employee on a background thread and
 * posts them to a Handler. A "00" reply has its ContactPlanList_GRP array parsed with Gson into
 * PlanMsg items, which are sent as code 111 when the list is non-empty. Every other outcome is
 * code 222: fixed text for network failure, BK_DESC for an empty list or a failed status, and a
 * "no contact plans" text on JSON errors. There is no pinyin or database step.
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

import wy.com.ecpcontact.bean.PlanMsg;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 从网络获取联系计划列表
 */

public class ImpObtainPlanList {
    /**
     * Returns immediately; the plan list arrives later through handler.
     */
    public void obtainPlanList(final Activity ac, final String empid, final String orgCode, final String cstid, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jso = CCBNet.getA1161T220(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, cstid);
                if (jso == null) {
                    Message message = handler.obtainMessage();
                    message.what = 222;
                    message.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(message);
                } else {
                    handleJso(ac, jso, handler);
                }
            }
        }.start();
    }

    //将JSON转为List<PlanMsg>
    private void handleJso(Activity activity, JSONObject jso, Handler handler) {
        try {
            if (jso.getString("BK_STATUS").equals("00")) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<PlanMsg>>() {
                }.getType();
                List<PlanMsg> listNetPlanMsg = gson.fromJson(jso.getString("ContactPlanList_GRP"), listType);

                // The null check covers a JSON "null" value, for which Gson returns null instead
                // of a list.
                if (listNetPlanMsg != null && listNetPlanMsg.size() > 0) {
                    Message message = handler.obtainMessage();
                    message.what = 111;
                    message.obj = listNetPlanMsg;
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 222;
                    message.obj = jso.getString("BK_DESC");
                    handler.sendMessage(message);
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 222;
                message.obj = jso.getString("BK_DESC");
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            message.what = 222;
            // This fixed text replaces BK_DESC whenever a key is missing or malformed, including
            // when BK_DESC itself is absent.
            message.obj = "暂无联系计划";
            handler.sendMessage(message);
        }
    }
}
