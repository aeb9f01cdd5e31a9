/*
 * Runs a paged staff search using the conditions from the launch bundle, ten rows per page. Each
 * request runs in a background HTask, and the result is handled in a follow-up task on the main
 * thread. pageIndex is the shared state behind paging: pull-down resets it to 0 and rebuilds the
 * adapter, pull-up increments it and appends rows, and a failed or empty page steps it back.
 * Tapping a row opens contact info for that row's id.
 */
package com.symetor.ecpmobile.ecp.vc.business.convenientquery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.SearchStaffAdapter;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.BundleType;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
* 便捷查询结果列表
*/
@HALayout(layout = R.layout.activity_convenientqueryresult)
public class ConvenientQueryResultVC extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * 列表
     */
    @HAFindView(Id = R.id.list)
    private PullToRefreshListView list;

    /**
     * 搜索结果个数
     */
    @HAFindView(Id = R.id.search_num)
    private TextView search_num;

    /**
     * 搜索title
     */
    @HAFindView(Id = R.id.search_title)
    private TextView search_title;

    /**
     * 搜索结果bar
     */
    @HAFindView(Id = R.id.ll_search)
    private View llSearch;

    /**
     * 搜索条件
     */
    @HABundle(name = "condition", type = BundleType.JSONARRAY)
    private JSONArray condition = new JSONArray();

    /**
     * This is a zero-based page number sent with each request. It is incremented before a pull-up
     * request and stepped back after failures, and showNoData never lets it go below 0.
     */
    private int pageIndex = 0;

    @HAFindView(Id = R.id.container)
    private View container;

    /**
     * 返回
     */
    @HASetListener(Id = R.id.back)
    private View back;

    private SearchStaffAdapter staffAdapter;

    @Override
    protected void init() {
        CommonUtil.screenShot(ConvenientQueryResultVC.this);
        CommHelper.setWindowStatusBarColor(ConvenientQueryResultVC.this, getResources().getColor(R.color.headerColor));
        list.setOnItemClickListener(this);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener2(this);
        search_title.setText("正在查询中...");
        getData();
        MyInfoUtil.setWaterMarkTextBg(container, ConvenientQueryResultVC.this, GData.getUserName(), GData.getUserId());
    }

    /**
     * 无数据提示，页码回退
     */
    private void showNoData(String data) {
        // The title and a zero count are shown in place of the "正在查询中..." placeholder.
        search_title.setText("符合条件的共：");
        search_num.setText("0");
        Toast.makeText(ConvenientQueryResultVC.this, data, Toast.LENGTH_SHORT).show();
        // This undoes the increment made by a pull-up, so the next pull-up asks for the same page
        // again. On the first page, 0 becomes -1 and is then clamped back to 0.
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    /**
     * 获取人员数据
     */
    private void getData() {
        // Only the first page shows the blocking loading dialog, since the refresh header or
        // footer already shows progress for later pages.
        if (pageIndex == 0) {
            MainUtils.showLoadingDialog(ConvenientQueryResultVC.this, null);
            list.setPullToRefreshEnabled(true);
        }
        new HTask() {
            @Override
            public Object doTask(Object param) {
                // The request sends the user id, org code, an empty string, the condition array,
                // the page index and a page size of 10. pageIndex is read when the background task
                // runs.
                return CCBNet.getA0862A002(GData.getUserId(), GData.getOrgCode(), "", condition, pageIndex, 10);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object param) {
                // The dialog is dismissed and the refresh indicator reset on every result,
                // including later pages where no dialog was shown.
                MainUtils.dismissLoadingDialog();
                list.onRefreshComplete();
                // A null result means the request failed. Only the first page reports it; on later
                // pages it is silent.
                if (param == null) {
                    if (pageIndex == 0) {
                        showNoData("网络连接失败，暂无数据");
                    }
                } else {
                    dealRenYuanData((JSONObject) param);
                }
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * 处理返回的人员数据
     */
    private void dealRenYuanData(JSONObject param) {
        list.onRefreshComplete();
        if (MainUtils.is12zero(param)) {//请求成功
            JSONObject busjson = null;
            // BUS_DATA holds a JSON string nested inside the response and has to be parsed a
            // second time. If parsing fails, the first page shows "暂无数据" and later pages return
            // quietly.
            String busData = param.optString("BUS_DATA");
            try {
                busjson = new JSONObject(busData);
            } catch (Exception e) {
                if (pageIndex == 0) {
                    showNoData("暂无数据");
                }
                return;
            }
            String busCode = busjson.optString("busCode");
            // A busCode of "000000000001" shows the server's busMsg only on the first page. On
            // later pages this code falls through to the empList handling.
            if ("000000000001".equals(busCode) && pageIndex == 0) {
                showNoData(busjson.optString("busMsg"));
            } else {
                JSONArray allfuwu = busjson.optJSONArray("empList");
                if (allfuwu == null || allfuwu.length() == 0) {
                    if (pageIndex == 0) {
                        showNoData("暂无数据");
                    }
                } else {
                    // Page 0 replaces the adapter, so a pull-down drops every row loaded before.
                    // Later pages append to the existing adapter through addData.
                    if (pageIndex == 0) {
                        staffAdapter = new SearchStaffAdapter(ConvenientQueryResultVC.this, allfuwu,"");
                        list.setAdapter(staffAdapter);
                    } else {
                        if (staffAdapter != null) {
                            staffAdapter.addData(allfuwu, false,"empID");
                        }
                    }
                    int totalRow = busjson.optInt("totalRow");
                    search_title.setText("符合条件的共：");
                    search_num.setText(totalRow + "人");
                    llSearch.setVisibility(View.VISIBLE);
                    // totalRow is the server's full count, so below 10 everything fits on the
                    // first page and pull-up is turned off. For example, 7 rows gives
                    // PULL_FROM_START only, while 25 keeps BOTH directions.
                    if (totalRow < 10) {
                        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        } else {//请求失败
            if (pageIndex == 0) {
                String bk_code = param.optString("BK_CODE");
                // The system-busy code shows a long toast and leaves the title as it was. Any
                // other error code shows BK_DESC through showNoData.
                if ("XNCF300200CB".equals(bk_code)) {//系统繁忙
                    Toast.makeText(ConvenientQueryResultVC.this, "系统繁忙，请稍后再试", Toast.LENGTH_LONG).show();
                } else {
                    showNoData(param.optString("BK_DESC"));
                }
            } else {
                // A failed later page steps pageIndex back so that a retry by pull-up asks for the
                // same page.
                pageIndex--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is fetched through parent.getAdapter() rather than staffAdapter, so the position
        // is resolved by the adapter the list view actually uses. Rows that yield null are
        // ignored.
        JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
        if (jsonObject == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The row's "id" field is passed on under the key "rlzyId".
        bundle.putString("rlzyId", jsonObject.optString("id"));
        IntentHelper.startIntent2Activity(ConvenientQueryResultVC.this, "ccbmobileecpapp_contactInfo", bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always restarts from page 0, which rebuilds the adapter and brings back the
        // first-page dialog and messages.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The increment happens before the request and is stepped back if that page fails or
        // returns an error.
        pageIndex++;
        getData();
    }
}
