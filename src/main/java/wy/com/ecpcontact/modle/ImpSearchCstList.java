/*
 * Searches the locally stored contacts for data, sorts the matches with PinyinComparator and hands
 * them to the callback.
 */
package wy.com.ecpcontact.modle;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.PinyinComparator;

public class ImpSearchCstList {
    /**
     * Runs the query and sort on the caller's thread, and back.onResponse is called before this
     * method returns.
     */
    public void getSearchList(Context content, List<ContactMsg> list,String data, InterfaceBack back){
        List<ContactMsg> lists = DBAdapter.getInstance(content).getSearchList(data);
        LogUtils.d("xxsea",new Gson().toJson(lists));
        Collections.sort(lists, new PinyinComparator());
        back.onResponse(lists);
    }
}
