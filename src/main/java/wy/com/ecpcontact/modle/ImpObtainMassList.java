/*
 * Loads the employee's mass-send groups on a background thread and posts them to a Handler. After
 * a "00" status, CustGroup_GRP is parsed into MassMsg items, and each item gets the pinyin of its
 * Cst_MGrp_Nm in its pingyin field. Code 111 carries a non-empty list. Code 222 carries BK_DESC
 * for an empty list or a failed status, or fixed text when the network fails. A JSON error sends
 * code 0 with a "no groups" text.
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

import wy.com.ecpcontact.bean.MassMsg;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.PinYinUtils;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 获取群发列表
 */

public class ImpObtainMassList {

    /**
     * Returns immediately and reads the server URL from the same "ecpcst" preference as the other
     * loaders.
     */
    public void obtainCstList(final Activity ac, final String empid, final String orgCode, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jso = CCBNet.getA1161T119(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode);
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

    //将JSON转为List<MassMsg>
    private void handleJso(Activity activity, JSONObject jso, Handler handler) {
        try {
            if (jso.getString("BK_STATUS").equals("00")) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<MassMsg>>() {
                }.getType();
                List<MassMsg> NetSize = gson.fromJson(jso.getString("CustGroup_GRP"), listType);
                // Turning null into an empty list makes the loop run zero times and sends the
                // reply down the BK_DESC branch.
                if (NetSize == null) {
                    NetSize = new ArrayList<MassMsg>();
                }
                for (int i = 0; i < NetSize.size(); i++) {
                    // Each group gets only the full pinyin string; no first-letter key or "#"
                    // fallback is set here.
                    String pingyin = PinYinUtils.getPingYin(NetSize.get(i).Cst_MGrp_Nm);
                    NetSize.get(i).pingyin = pingyin;
                }
                LogUtils.d("xx", "" + NetSize.size());
                if (NetSize.size() > 0) {
                    Message message = handler.obtainMessage();
                    message.what = 111;
                    message.obj = NetSize;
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
            // A JSON error uses code 0 with a fixed text, not the 222 that this class uses for
            // every other failure.
            message.what = 0;
            message.obj = "暂无群发组";
            handler.sendMessage(message);
        }
    }
}
