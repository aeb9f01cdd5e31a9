/*
 * Shows a search box above a list of past searches, which are stored as one JSON array string
 * under "search_history" in the native shared preferences. Pressing the keyboard's search key, or
 * tapping a history entry, records the text and opens a result screen chosen by the "content"
 * extra. onResume rebuilds the list from storage each time the screen appears. saveSearchHistory
 * appends only text not yet stored and then rebuilds the list, while the dustbin button empties
 * both the list and the stored array.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.SearchHistoryAdapter;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobile.ecp.views.utils.MyLayoutManager;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

@HALayout(layout = R.layout.activity_search)
public class SearchVC extends BaseActivity implements View.OnClickListener {

    @HAFindView(Id = R.id.et_search)
    private ClearEditText etSearch;

    @HAFindView(Id = R.id.bt_cancel)
    private Button btCancel;

    @HAFindView(Id = R.id.rc_history)
    private RecyclerView rcHistory;

    @HAFindView(Id = R.id.bt_dustbin)
    private LinearLayout btDustBin;

    private SearchHistoryAdapter adapter;

    /**
     * Handed to the adapter in init. The code clears and refills this same list and then calls
     * notifyDataSetChanged, instead of assigning a new list.
     */
    private List<String> datas;

    /**
     * Defaults to 1, the general search. If extras exist but lack "content", Bundle.getInt returns
     * 0, which selects the contact search in startSearch.
     */
    private int content = 1;

    @HABundle(name = "type")
    private String type = "01";

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        datas = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            content = bundle.getInt("content");
        }

        MyLayoutManager myLayoutManager = new MyLayoutManager();
        myLayoutManager.setAutoMeasureEnabled(true);
        rcHistory.setLayoutManager(myLayoutManager);
        adapter = new SearchHistoryAdapter(datas, this);
        adapter.setListener(new SearchHistoryAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position, View v) {
            }

            @Override
            public void onItemClick(int position, View v, String searchText) {
                etSearch.setText(searchText);
                etSearch.setSelection(etSearch.length());
                CommHelper.hideKeyBord(SearchVC.this, etSearch);
                saveSearchHistory(searchText);
                startSearch(searchText);
            }
        });
        rcHistory.setAdapter(adapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the value of EditorInfo.IME_ACTION_SEARCH, the keyboard's search key. Other
                // actions fall through to return false.
                if (actionId == 3) {
                    String searchText = etSearch.getText().toString();
                    // Blank input shows a toast ("please enter a search keyword") and stops, so
                    // nothing is stored or searched.
                    if (CommHelper.checkNull(searchText)) {
                        Toast.makeText(SearchVC.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    CommHelper.hideKeyBord(SearchVC.this, etSearch);
                    saveSearchHistory(searchText);
                    startSearch(searchText);
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        etSearch.setSelection(etSearch.length());

        btCancel.setOnClickListener(this);
        btDustBin.setOnClickListener(this);
    }

    /**
     * 搜索
     */
    private void startSearch(String searchText) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("searchText", searchText);

        // 0 opens the contact search result screen; any other value opens the general one. Both
        // receive the same bundle.
        if (content == 0) {
            //开始通讯录搜索
            IntentHelper.startIntent2Activity(this, "ContactSearchResultActivity", bundle);
        } else {
            //开始搜索
            IntentHelper.startIntent2Activity(this, "ccbmobileecpapp_searchresult", bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before reloading keeps entries from doubling, and the reload picks up history
        // changed while another screen was in front.
        datas.clear();
        setDatas();
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存搜索记录
     */
    public void saveSearchHistory(String searchText) {
        // The default "[]" parses to an empty array, so the first save starts a fresh history.
        String string = SharedPreferencesHelper.getNativeSP().getString("search_history", "[]");
        JSONArray jsonArray = new JSONArray(string);
        boolean contains = false;
        // Exact-match scan. With ["a","b"] stored, searching "a" changes nothing and "a" keeps its
        // place; searching "c" gives ["a","b","c"].
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optString(i).equals(searchText)) {
                contains = true;
                break;
            }
        }

        if (!contains) {

            jsonArray.put(searchText);

            SharedPreferencesHelper.getNativeSP().put("search_history", jsonArray.toString());

            // The list is rebuilt only when storage actually changed.
            datas.clear();
            setDatas();
            adapter.notifyDataSetChanged();
        }
    }

    private void setDatas() {
        String string = SharedPreferencesHelper.getNativeSP().getString("search_history", "[]");
        JSONArray jsonArray = new JSONArray(string);
        // Entries appear in stored order, so the oldest search is first.
        for (int i = 0; i < jsonArray.length(); i++) {
            datas.add(jsonArray.optString(i));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                finish();
                break;

            case R.id.bt_dustbin:
                // The view is emptied first, and the stored array is then reset to "[]" so the
                // next onResume stays empty.
                datas.clear();
                adapter.notifyDataSetChanged();
                SharedPreferencesHelper.getNativeSP().put("search_history", "[]");
                break;
        }
    }
}
