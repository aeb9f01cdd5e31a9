/*
 * Sends massid, type and masscontent to CCBNet.getA1161T120 on a background thread. handleJso then
 * branches on type. For "1" a successful reply posts nothing, while any other type parses
 * Cst_Mgrp_Msg_GRP into a list of MassDetail. Outcomes are 1111 with a non-empty list, 2233 with
 * BK_DESC when the list is empty, and 2222 for a null reply, a rejected status or a missing field.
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

import wy.com.ecpcontact.bean.MassDetail;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 请求针对分组信息列表
 */
public class ImpMassMsg {
    /**
     * Returns immediately. With type "1" the caller gets a message only on failure, because no
     * success message is sent in that mode.
     */
    public void massMsg(final Activity ac, final String empid, final String orgCode, final String massid,
                        final String type, final String masscontent, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jb = CCBNet.getA1161T120(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, massid, type, masscontent);

                if (jb == null) {
                    Message m = handler.obtainMessage();
                    m.what = 2222;
                    m.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(m);
                } else {
                    handleJso(ac, type, jb, handler);
                }
            }
        }.start();
    }

    private void handleJso(Activity ac, String type, JSONObject jb, Handler handler) {
        try {
            if (jb.getString("BK_STATUS").equals("00")) {
                // For example, type "1" with BK_STATUS "00" sends nothing, while type "2" with the
                // same status parses the group list and posts 1111 or 2233.
                switch (type) {
                    case "1":
                        break;
                    default:
                        Gson gs = new Gson();
                        Type listType = new TypeToken<List<MassDetail>>() {
                        }.getType();
                        // Cst_Mgrp_Msg_GRP is a JSON string that is parsed again as a list of
                        // MassDetail. A null result from Gson is treated as an empty list.
                        List<MassDetail> list = gs.fromJson(jb.getString("Cst_Mgrp_Msg_GRP"), listType);
                        // An empty or null list gets its own code, 2233, so the receiver can tell
                        // "no entries" apart from the failure code 2222.
                        if (list != null && list.size() > 0) {
                            Message m = handler.obtainMessage();
                            m.what = 1111;
                            m.obj = list;
                            handler.sendMessage(m);
                        } else {
                            Message m = handler.obtainMessage();
                            m.what = 2233;
                            m.obj = jb.getString("BK_DESC");
                            handler.sendMessage(m);
                        }
                        break;
                }
            } else {
                Message m = handler.obtainMessage();
                m.what = 2222;
                m.obj = jb.getString("BK_DESC");
                handler.sendMessage(m);
            }
        } catch (JSONException e) {
            // Any JSONException, including a missing Cst_Mgrp_Msg_GRP, is reported as 2222 with a
            // fixed text and no server description.
            e.printStackTrace();
            Message m = handler.obtainMessage();
            m.what = 2222;
            m.obj = "暂无联系计划";
            handler.sendMessage(m);
        }
    }
}
