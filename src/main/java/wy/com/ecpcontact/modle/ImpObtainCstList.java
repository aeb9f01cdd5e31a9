/*
 * Fetches one page of an employee's customer contacts on a background thread and reports the
 * outcome to a Handler. isReset (pull-to-refresh) and isJixu (load more) always query the server.
 * First entry reads the local database and goes to the server only when no rows are stored for the
 * employee. Server replies go through handleJso, which checks BK_STATUS, parses CUS_GRP with Gson
 * and passes a non-empty list to handleMsg; handleMsg adds pinyin sort keys, writes the rows to
 * the database and returns them. Code 111 carries a list with the total page count in arg1;
 * failures use 333 on refresh and 222 on the other paths.
 */
package wy.com.ecpcontact.modle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.http.CCBNet;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.NullUtils;
import wy.com.ecpcontact.tools.PinYinUtils;
import wy.com.ecpcontact.tools.PreferenceHelper;

/**
 * 获取客户列表
 */
public class ImpObtainCstList {

    /**
     * Returns at once, and every result arrives only through handler. isReset is tested before
     * isJixu, so the refresh path runs when both are true. The server URL is read from the
     * "ecpcst" preferences, with an empty default.
     */
    public void obtainCstList(final Activity ac, final boolean isJixu, final boolean isReset, final String empid, final String orgCode, final String Retpcd, final int pageSize, final int pageIndex, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (isReset) {//重新加载，即下拉刷新
                    JSONObject jso = CCBNet.getA1161T111(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, Retpcd, pageSize, pageIndex);
                    if (jso == null) {
                        Message message = handler.obtainMessage();
                        // Refresh failures use 333, while load-more and first-entry failures use
                        // 222, so the caller can tell a failed refresh from a failed append.
                        message.what = 333;
                        message.obj = "网络连接失败，暂无数据";
                        handler.sendMessage(message);
                    } else {
                        handleJso(ac, empid, pageSize, jso, isReset, handler);
                    }
                } else {//加载更多
                    if (isJixu) {//继续加载更多，即上拉加载
                        JSONObject jso = CCBNet.getA1161T111(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, Retpcd, pageSize, pageIndex);
                        if (jso == null) {
                            Message message = handler.obtainMessage();
                            message.what = 222;
                            message.obj = "网络连接失败，暂无数据";
                            handler.sendMessage(message);
                        } else {
                            handleJso(ac, empid, pageSize, jso, isReset, handler);
                        }
                    } else {//第一次进入，读取数据库
                        // Any cached row for empid is enough to skip the network, and pageIndex is
                        // then ignored.
                        List<ContactMsg> list = DBAdapter.getInstance(ac).getListContactMsg(empid);
                        LogUtils.d("xxsqlnum", "" + list.size());
                        if (list.size() > 0) {//如果数据库有数据，则读取数据库已有数据
                            Message message = handler.obtainMessage();
                            message.what = 111;
                            // arg1 is 0 here because cached data has no known page total, while
                            // the network path puts TOTAL_PAGE in arg1.
                            message.arg1 = 0;
                            message.obj = list;
                            handler.sendMessage(message);
                        } else {//如果数据库无数据，则加载更多
                            JSONObject jso = CCBNet.getA1161T111(PreferenceHelper.readString(ac, "ecpcst", "url", ""), empid, orgCode, Retpcd, pageSize, pageIndex);
                            if (jso == null) {
                                Message message = handler.obtainMessage();
                                message.what = 222;
                                message.obj = "网络连接失败，暂无数据";
                                handler.sendMessage(message);
                            } else {
                                handleJso(ac, empid, pageSize, jso, isReset, handler);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    //处理请求返回来的JSON
    private void handleJso(Activity activity, String empid, int pageSize, JSONObject jso, boolean isReset, Handler handler) {
        try {
            // A status other than "00", a null or empty group, or a JSON or Gson parse error all
            // end in the same 333 or 222 code with no obj, so the caller never receives the
            // server's description.
            if (jso.getString("BK_STATUS").equals("00")) {//获取数据成功
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ContactMsg>>() {
                }.getType();
                List<ContactMsg> listNetContactMsg = gson.fromJson(jso.getString("CUS_GRP"), listType);
                if (listNetContactMsg != null && listNetContactMsg.size() > 0) {//数据不为空
                    // Rows are written to the database inside handleMsg before the page total is
                    // read below.
                    List<ContactMsg> listDbNetContactMsg = handleMsg(activity, listNetContactMsg, empid, isReset);
                    Message message = handler.obtainMessage();
                    message.what = 111;
                    // TOTAL_PAGE sits under _COMMON.COMB as a string and is parsed to an int; for
                    // example "5" gives arg1 = 5.
                    message.arg1 = Integer.parseInt(jso.getJSONObject("_COMMON").getJSONObject("COMB").getString("TOTAL_PAGE"));
                    message.obj = listDbNetContactMsg;
                    handler.sendMessage(message);
                } else {//空
                    Message message = handler.obtainMessage();
                    if (isReset) {
                        message.what = 333;
                    } else {
                        message.what = 222;
                    }
                    handler.sendMessage(message);
                }
            } else {//获取数据失败
                Message message = handler.obtainMessage();
                if (isReset) {
                    message.what = 333;
                } else {
                    message.what = 222;
                }
                handler.sendMessage(message);
            }
        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
            Message message = handler.obtainMessage();
            if (isReset) {
                message.what = 333;
            } else {
                message.what = 222;
            }
            handler.sendMessage(message);
        }
    }

    //补充拼音信息并存入数据库
    private List<ContactMsg> handleMsg(Activity activity, List<ContactMsg> listNetContactMsg, String empid, boolean isReset) {

        // Each ContactMsg is updated in place and then added, so the returned list holds the same
        // parsed objects in the same order.
        List<ContactMsg> listDbContactMsg = new ArrayList<ContactMsg>();
        for (int i = 0; i < listNetContactMsg.size(); i++) {
            // A null or empty name gets "#" in both fields. Otherwise the full pinyin is stored,
            // and its first character, upper-cased, becomes FirstPinYin only when it matches A–Z.
            // For example, pinyin starting with "z" gives "Z", and pinyin starting with a digit
            // gives "#".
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
        // On refresh, deleteContactMsg(), which takes no employee id, runs before the insert, so
        // the new page replaces what was stored; on the other paths the page is added to existing
        // rows.
        if (isReset) {
            DBAdapter.getInstance(activity).deleteContactMsg();
        }

        DBAdapter.getInstance(activity).insertNotUpContactMsg(listDbContactMsg);

        return listDbContactMsg;
    }
}
