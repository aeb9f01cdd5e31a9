/*
 * Loads the customers in one mass-send group (massid) on a background thread and reports them to a
 * Handler. A "00" reply has its Cust_GRP array parsed with Gson, and handleMsg fills in pinyin
 * sort keys and the employee id without using the database. Code 111 carries the list, code 0
 * carries BK_DESC when the group is empty, and 222 covers network failure, a non-"00" status and
 * JSON errors.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.NullUtils;
import wy.com.ecpcontact.tools.PinYinUtils;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 获取群发组中的用户列表
 */

public class ImpObtainMassCustList {
    /**
     * Returns immediately; the request, parsing and key filling all run on the new thread.
     */
    public void obtainMassCstList(final Activity ac, final String empid, final String orgCode, final String massid, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jso = CCBNet.getA1161T11B(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, massid);
                if (jso == null) {
                    Message message = handler.obtainMessage();
                    message.what = 222;
                    message.obj = "网络连接失败，暂无数据";
                    handler.sendMessage(message);
                } else {
                    handleJso(ac, empid, jso, handler);
                }
            }
        }.start();
    }

    //将JSON转为List<ContactMsg>
    private void handleJso(Activity activity, String empid, JSONObject jso, Handler handler) {
        try {
            if (jso.getString("BK_STATUS").equals("00")) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ContactMsg>>() {
                }.getType();
                List<ContactMsg> listNetContactMsg = gson.fromJson(jso.getString("Cust_GRP"), listType);
                // A null parse result becomes an empty list, so the size check below takes the
                // empty branch instead of throwing.
                if (listNetContactMsg == null) {
                    listNetContactMsg = new ArrayList<ContactMsg>();
                }
                LogUtils.d("xx", "" + listNetContactMsg.size());
                if (listNetContactMsg.size() > 0) {
                    Message message = handler.obtainMessage();
                    message.what = 111;
                    message.obj = handleMsg(activity, listNetContactMsg, empid);
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage();
                    // An empty group is reported as code 0 with the server's BK_DESC text, kept
                    // apart from the 222 error code.
                    message.what = 0;
                    message.obj = jso.getString("BK_DESC");
                    handler.sendMessage(message);
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 222;
                // If BK_DESC is missing, getString throws and the catch below sends the generic
                // retry text instead.
                message.obj = jso.getString("BK_DESC");
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            message.what = 222;
            message.obj = "网络异常，请重试";
            handler.sendMessage(message);
        }
    }

    //补充拼音信息
    private List<ContactMsg> handleMsg(Activity activity, List<ContactMsg> listNetContactMsg, String empid) {
        // Uses the same key rule as the customer list: a blank name gives "#" for both keys;
        // otherwise the full pinyin is stored, with its upper-cased first letter when that is A–Z,
        // else "#". Entries are changed in place and nothing is saved.
        List<ContactMsg> listDbContactMsg = new ArrayList<ContactMsg>();
        for (int i = 0; i < listNetContactMsg.size(); i++) {
            if (NullUtils.noNullHandle(listNetContactMsg.get(i).Idv_Lgl_Nm).toString().equals("")) {
                ContactMsg pinying = listNetContactMsg.get(i);
                pinying.PinYin = "#";
                pinying.FirstPinYin = "#";
                pinying.EmpId = empid;
                listDbContactMsg.add(pinying);
            } else {
                String pinyin = PinYinUtils.getPingYin(listNetContactMsg.get(i).Idv_Lgl_Nm);
                String sortString = pinyin.substring(0, 1).toUpperCase();

                ContactMsg pinying = listNetContactMsg.get(i);
                pinying.PinYin = pinyin;
                if (sortString.matches("[A-Z]")) {
                    pinying.FirstPinYin = sortString;
                } else {
                    pinying.FirstPinYin = "#";
                }
                pinying.EmpId = empid;
                listDbContactMsg.add(pinying);
            }
        }
        return listDbContactMsg;
    }
}
