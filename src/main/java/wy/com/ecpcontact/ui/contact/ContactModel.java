/*
 * Filters an in-memory contact list by its PinYin field, sorts the matches with PinyinComparator,
 * and passes them to onResponse on the calling thread.
 */
package wy.com.ecpcontact.ui.contact;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.tools.PinyinComparator;

public class ContactModel implements ContactContract.ContactModel {
    @Override
    public void getContactList(Context mContext, String Retpcd, String empid, String orgCode, InterfaceBack interfaceBack) {
    }

    @Override
    public void getSearchList(List<ContactMsg> list, String search, final InterfaceBack interfaceBack) {
        Log.d("xx", search);
        // Matches are collected in a new list, so the caller's list is neither filtered nor
        // reordered.
        List<ContactMsg> arrayList = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            // The test is a case-insensitive substring match, so search "ZH" matches PinYin
            // "zhangsan", and an empty search matches every entry.
            if (list.get(j).PinYin.toLowerCase().contains(search.toLowerCase())) {
                arrayList.add(list.get(j));
            }
        }
        Collections.sort(arrayList, new PinyinComparator());
        interfaceBack.onResponse(arrayList);
    }
}
