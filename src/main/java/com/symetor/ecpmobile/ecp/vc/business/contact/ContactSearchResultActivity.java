/*
 * Searches staff by name, ten rows per request, and shows the matches in a pull-to-refresh list
 * whose rows open a contact screen. init and each trigger (search key, pull-down, pull-up,
 * returned conditions) set pageIndex and then call getRenYuanData. That method runs the query in
 * an HTask and passes the result to a follow-up task marked for the main thread, which hands the
 * JSON to dealRenYuanData. pageIndex, totalData, searchText and conditionData are shared by all
 * these paths, so a trigger must set pageIndex before it calls the fetch. Filter conditions come
 * back from a selector screen under request code 1000.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.SearchOrgAdapter;
import com.symetor.ecpmobile.ecp.adapter.SearchStaffAdapter;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.home.SearchVC;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Contact search results
 */
@HALayout(layout = R.layout.activity_contact_search_result)
public class ContactSearchResultActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener,TextView.OnEditorActionListener,View.OnFocusChangeListener{

    @HAFindView(Id = R.id.list)
    private PullToRefreshListView list;
    @HASetListener(Id = R.id.text_cancel)
    private TextView textViewCancel;
    @HASetListener(Id = R.id.back)
    private View back;
    @HASetListener(Id = R.id.condition)
    private View condition;
    @HAFindView(Id = R.id.tv_searching)
    private TextView searching;
    @HAFindView(Id = R.id.ll_search_result_total_text)
    private View searchTotalText;
    @HAFindView(Id = R.id.search_num)
    private TextView search_num;
    private SearchOrgAdapter orgAdapter;
    /**
     * Rebuilt for each first page and appended to for later pages; it stays null until a first
     * page with rows arrives.
     */
    private SearchStaffAdapter staffAdapter;
    @HABundle(name = "type")
    private String type = "01";
    @HABundle(name = "selectedOrg")
    private String selectedOrg = "";
    /**
     * Read only by isSearching, for the banner shown while a new search runs.
     */
    @HABundle(name = "selectedOrgName")
    private String selectedOrgName = "全行人员";
    /**
     * Zero-based page to request next. Page 0 means a new search, which rereads the text, saves
     * history and replaces the adapter instead of appending.
     */
    private int pageIndex = 0;
    /**
     * Row total from the last response that had rows. Below 10 it turns off pull-up, and
     * onPullUpToRefresh checks it before fetching.
     */
    private int totalData = 0;
    @HABundle(name = "searchText")
    private String searchText = "";
    @HAFindView(Id = R.id.container)
    private View container;
    @HAFindView(Id = R.id.search_txt)
    private ClearEditText search_txt;
    @HAFindView(Id = R.id.rl_header)
    private View rlHeader;
    @HAFindView(Id = R.id.split_0)
    private View split_0;
    @HAFindView(Id = R.id.split)
    private View split;
    /**
     * Condition list in the string form that the selector screen takes and returns; it starts as
     * an empty JSON array.
     */
    private String conditionStr = "[]";
    @HABundle(name = "conditionData", type = BundleType.JSONARRAY)
    private JSONArray conditionData = new JSONArray();

    @Override
    protected void init() {
        super.init();
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));
        search_txt.setText(searchText);
        search_txt.setOnEditorActionListener(this);
        search_txt.setOnClickListener(this);
        // Puts the cursor after any prefilled text.
        search_txt.setSelection(search_txt.length());


        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener2(this);
        list.setOnItemClickListener(this);
        MyInfoUtil.setWaterMarkTextBg(container, this, GData.getUserName(), GData.getUserId());
        // Starts from page 0 so the opening query reads the prefilled text and builds a fresh
        // adapter.
        pageIndex = 0;
        totalData = 0;
        getRenYuanData();
    }

    private void getRenYuanData() {
        //查询所有人员信息
        if (pageIndex == 0) {
            // On page 0 the text is reread from the field, so a pull-down searches for whatever is
            // typed now.
            searchText = search_txt.getText().toString();
            // Blank input sends no request, and the pending refresh is ended through a post on the
            // list.
            if (CommHelper.checkNull(searchText)) {
                Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                });
                return;
            }
            // Only a first page records history and shows the banner and loading dialog; later
            // pages load without them.
            saveSearchHistory(searchText);
            isSearching(true);

            MainUtils.showLoadingDialog(this, null);
        }

        ((new HTask() {
            @Override
            public Object doTask(Object obj) {
                // The page size of 10 here is the figure that the totalData < 10 checks compare
                // against.
                return CCBNet.getA0862A015(GData.getUserId(), GData.getOrgCode(), searchText, conditionData, pageIndex, 10);
            }
        }).addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object obj) {
                MainUtils.dismissLoadingDialog();
                list.onRefreshComplete();
                // obj is the query's return value and is null when no response came back.
                if (obj == null) {
                    // A failed later page keeps the rows already shown and leaves pageIndex where
                    // it is.
                    if (pageIndex == 0) {
                        showNoData("网络连接失败，暂无数据");
                    }
                } else {
                    JSONObject json = (JSONObject) obj;
                    dealRenYuanData(json);
                }
                // Runs on every outcome, so the banner never stays up after a response or a
                // failure.
                isSearching(false);
                return null;
            }
        }).setMainThread(true)).exe();
    }

    private void goToSelectCondition() {
        Bundle b = new Bundle();
        b.putString("type", "01");
        // Request code 1000 is the one onActivityResult waits for.
        b.putString("qryCndListStr", conditionStr);
        IntentHelper.startIntentForReuslt(this, "ccbmobileecpapp_searchcondition", b, 1000);
    }

    private void showNoData(String message) {
        search_num.setText("0");
        // INVISIBLE hides the old rows but keeps the list's space in the layout.
        list.setVisibility(View.INVISIBLE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void dealRenYuanData(JSONObject json) {
        if (!MainUtils.is12zero(json)) {
            if (pageIndex == 0) {
                String BK_CODE = json.optString("BK_CODE");
                // One specific BK_CODE gets a long busy toast and leaves the current rows and
                // count as they are. Any other error code shows BK_DESC through showNoData.
                if ("XNCF300200CB".equals(BK_CODE)) {
                    Toast.makeText(this, "系统繁忙，请稍后再试", Toast.LENGTH_LONG).show();
                } else {
                    showNoData(json.optString("BK_DESC"));
                }
            } else {
                pageIndex--;
            }
            return;
        }

        // BUS_DATA holds a JSON document as a string, so it is parsed a second time. A malformed
        // body counts as no data.
        String busData = json.optString("BUS_DATA");
        JSONObject ajson = null;
        try {
            ajson = new JSONObject(busData);
        } catch (Exception e) {
            if (pageIndex == 0) {
                showNoData("暂无数据");
            }
            return;
        }

        JSONArray data = ajson.optJSONArray("empList");

        // An empty later page returns before totalData or the mode change, so the values from the
        // previous page stay.
        if (data == null || data.length() == 0) {
            if (pageIndex == 0) {
                showNoData("暂无数据");
            } else {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            }

            return;
        }

        // A first page replaces the adapter and drops earlier rows; a later page appends to the
        // existing adapter.
        if (pageIndex == 0) {
            staffAdapter = new SearchStaffAdapter(this, data, searchText);
            list.setAdapter(staffAdapter);
        } else {
            if (staffAdapter != null) {
                staffAdapter.addData(data, false, "empID");
            }
        }

        list.setVisibility(View.VISIBLE);
        totalData = ajson.optInt("totalRow");
        search_num.setText(totalData + "人");
        // Fewer than 10 rows in total fit on page 0, so pull-up is turned off. For example,
        // totalRow 7 gives PULL_FROM_START and 25 gives BOTH.
        if (totalData < 10) {
            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            list.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Swaps the searching banner for the result-count line. It gets true when a new search starts
     * and false once a response or failure is handled.
     */
    private void isSearching(boolean b) {
        if (b) {
            searching.setVisibility(View.VISIBLE);
            searching.setText("正在从" + selectedOrgName + "中搜索...");

            searchTotalText.setVisibility(View.GONE);
        } else {
            searching.setVisibility(View.GONE);
            searchTotalText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts at page 0 with the text now in the field.
        pageIndex = 0;
        getRenYuanData();
    }

    /**
     * The short cut applies only when pageIndex is already 1 and the last total was under 10; it
     * ends the refresh without a request. Otherwise the next page is fetched, so pageIndex 0
     * becomes 1.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //到达底部
        if (pageIndex == 1 && totalData < 10) {
            //数据不够，不用去获取第二页
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.onRefreshComplete();
                }
            });
        } else {
            // pageIndex is rolled back when a later page fails, so the next pull-up asks for it
            // again; after a page that comes back empty it asks for the page after it.
            pageIndex++;
            getRenYuanData();
        }
    }

    /**
     * 点击条目响应,显示联系人信息
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are the JSON rows held by the adapter; a null item opens nothing.
        JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
        if (object == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The row's "id" field is what the contact screen receives as rlzyId.
        bundle.putString("rlzyId", object.optString("id"));
        IntentHelper.startIntent2Activity(this, "ccbmobileecpapp_contactInfo", bundle);
    }

    /**
     * History is a JSON array of strings in shared preferences, and the text is appended only if
     * no equal entry exists. For example, ["a","b"] plus "b" stays unchanged, while plus "c" gives
     * ["a","b","c"]; nothing here trims the list.
     */
    public void saveSearchHistory(String text) {
        String jsonStr = SharedPreferencesHelper.getNativeSP().getString("search_history", "[]");
        // 历史数据是jsonarray
        JSONArray datas = new JSONArray(jsonStr);
        boolean isFound = false;
        for (int i = 0; i < datas.length(); i++) {
            if (datas.optString(i).equals(text)) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            datas.put(text);
            SharedPreferencesHelper.getNativeSP().put("search_history", datas.toString());
        }
    }

    /**
     * Only the search action runs a query; it drops any filters and restarts at page 0. Every
     * action returns true, so the editor treats all of them as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /*判断是否是“搜索”键*/
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            /*隐藏软键盘*/
            CommHelper.hideKeyBord(this, search_txt);

            searchText = search_txt.getText().toString();
            conditionData = new JSONArray();
            pageIndex = 0;
            getRenYuanData();

            return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
            case R.id.back:
                finish();
                break;
            case R.id.condition:
                // Filters are cleared before the selector opens, so if it returns no data the
                // following searches run unfiltered.
                conditionData = new JSONArray();
                goToSelectCondition();
                break;
            // Tapping the field opens SearchVC instead of editing here, and finishing this
            // activity means back does not return to these results.
            case R.id.search_txt:
                Bundle bundle = new Bundle();
                bundle.putString("type", "01");
                bundle.putInt("content",0);
                Intent intent = new Intent(this, SearchVC.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries an intent is taken, whatever its resultCode. conditionStr is
        // updated even when data is empty, but only non-empty data reruns the search; unparsable
        // data keeps the earlier filters and still searches.
        if (requestCode == 1000 && data != null) {
            String json = data.getStringExtra("data");
            conditionStr = data.getStringExtra("condition");

            if (!TextUtils.isEmpty(json)) {
                try {
                    conditionData = new JSONArray(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pageIndex = 0;
                getRenYuanData();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
