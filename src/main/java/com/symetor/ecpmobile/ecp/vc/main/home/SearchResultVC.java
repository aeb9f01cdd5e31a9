/*
 * Search results screen for staff, organisations and an "all" search, paging results from the
 * backend ten rows at a time into a pull-to-refresh list. The selected tab (selectIndex) decides
 * which fetch method runs. Each fetch reads the keyword on page 0, runs a CCBNet request in a
 * first HTask, and hands the JSON to dealJiGouData or dealRenYuanData in a follow-up task flagged
 * for the main thread. The fields pageIndex, totalData, conditionData and conditionStr carry
 * paging and filter state between tab taps, pulls, the keyboard search action and the condition
 * picker's result. The "all" tab sends its keyword as an FTR entry inside conditionData rather
 * than as the keyword argument.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.SearchOrgAdapter;
import com.symetor.ecpmobile.ecp.adapter.SearchStaffAdapter;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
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

@HALayout(layout = R.layout.activity_searchresult)
public class SearchResultVC extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    @HAFindView(Id = R.id.rl_header)
    private View rlHeader;
    @HAFindView(Id = R.id.search_txt)
    private ClearEditText search_txt;
    @HASetListener(Id = R.id.text_cancel)
    private TextView textViewCancel;
    @HASetListener(Id = R.id.condition)
    private View condition;
    @HAFindView(Id = R.id.split)
    private View split;
    @HAFindView(Id = R.id.category)
    private LinearLayout llCategory;
    @HAFindView(Id = R.id.indicator)
    private View indicator;
    /**
     * Seeded from the "searchText" extra. Every page-0 fetch and the keyboard search action
     * overwrite it from the edit box. It is passed to the adapters and used as the value of each
     * FTR condition.
     */
    @HABundle(name = "searchText")
    private String searchText = "";
    @HAFindView(Id = R.id.list)
    private PullToRefreshListView list;
    @HASetListener(Id = R.id.search_type_emp)
    private TextView tv_search_type_emp;
    @HASetListener(Id = R.id.search_type_org)
    private TextView tv_search_type_org;
    @HASetListener(Id = R.id.search_type_all)
    private TextView tv_search_type_all;
    @HAFindView(Id = R.id.tv_searching)
    private View searching;

    @HAFindView(Id = R.id.ll_search_result_total_text)
    private View searchTotalText;

    /**
     * Bound to the same view id as indicator, but typed as RelativeLayout.
     */
    @HAFindView(Id = R.id.indicator)
    private RelativeLayout rlIndicator;


    private SearchOrgAdapter orgAdapter;
    private SearchStaffAdapter staffAdapter;


    //01 人员 02 机构
    @HABundle(name = "type")
    private String type = "01";

    //人员0 机构1 全域2
    private int selectIndex = -1;

    @HAFindView(Id = R.id.search_num)
    private TextView search_num;

    @HASetListener(Id = R.id.back)
    private View back;

    /**
     * Zero-based page number sent to the backend. Page 0 means a fresh search: it reads the
     * keyword, shows the loader and replaces the adapter. Later pages append to the list, and an
     * error response on a later page steps this back by one.
     */
    private int pageIndex = 0;

    /**
     * totalRow from the last successful response. Below 10, the list allows only pull-down, and
     * onPullUpToRefresh refuses to load when pageIndex is 1.
     */
    private int totalData = 0;

    @HAFindView(Id = R.id.container)
    private View container;
    /**
     * Filter conditions sent with every request. Tab switches and keyword searches clear it, and
     * the picker's result replaces it. On the "all" tab it also holds the FTR keyword entry.
     */
    @HABundle(name = "conditionData", type = BundleType.JSONARRAY)
    private JSONArray conditionData = new JSONArray();

    /**
     * Raw "condition" string returned by the picker. It is handed back to the picker as
     * qryCndListStr when the picker is opened again, and reset to "[]" when the staff or
     * organisation tab is tapped.
     */
    private String conditionStr = "[]";

    /**
     * Runs updateTypeView before any fetch so selectIndex is 0 or 1 by the time pulls or result
     * handlers branch on it; type "02" maps to index 1.
     */
    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(SearchResultVC.this, getResources().getColor(R.color.headerColor));
        search_txt.setText(searchText);
        //搜索
        search_txt.setOnEditorActionListener(this);
        search_txt.setOnClickListener(this);

        // Placed after setText so the cursor lands at the end of the restored keyword.
        search_txt.setSelection(search_txt.length());
        updateTypeView("02".equals(type) ? 1 : 0);
        // BOTH is provisional: the deal methods switch to PULL_FROM_START once a response reports
        // fewer than 10 rows.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnItemClickListener(this);
        // Only types "01" and "02" trigger an initial search. The tab indicator starts on
        // organisation (index 1) for type "02" and on staff (index 0) otherwise.
        if ("01".equals(type)) {
            pageIndex = 0;
            totalData = 0;
            getRenYuanData();
        }
        if ("02".equals(type)) {
            pageIndex = 0;
            totalData = 0;
            getJiGouData();
        }

        //防截屏泄密
        MyInfoUtil.setWaterMarkTextBg(container, SearchResultVC.this,GData.getUserName(), GData.getUserId());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
            case R.id.text_cancel:
                finish();
                break;
            // Tapping the box does not edit here. It reopens SearchVC with the current type and
            // content=1, then closes this screen.
            case R.id.search_txt:
                Bundle b1 = new Bundle();
                b1.putString("type", type);
                b1.putInt("content", 1);
                Intent intent1 = new Intent(SearchResultVC.this, SearchVC.class);
                intent1.putExtras(b1);
                startActivity(intent1);
                finish();
                break;
            case R.id.condition:
                // The picker receives the earlier choices through conditionStr, not conditionData.
                // If its result cannot be parsed, onActivityResult is left with this empty array.
                conditionData = new JSONArray();
                goToSelectCondition();
                break;
            // The list stays hidden and the refresh listener stays detached until a deal method
            // handles the response. That method makes the list visible again and reattaches this
            // class as the refresh listener.
            case R.id.search_type_emp:
                list.setVisibility(View.INVISIBLE);
                conditionData = new JSONArray();
                updateTypeView(0);
                pageIndex = 0;
                totalData = 0;
                conditionStr = "[]";
                list.setOnRefreshListener2(null);

                getRenYuanData();

                break;
            case R.id.search_type_org:
                list.setVisibility(View.INVISIBLE);
                conditionData = new JSONArray();
                updateTypeView(1);
                pageIndex = 0;
                totalData = 0;
                conditionStr = "[]";
                list.setOnRefreshListener2(null);
                getJiGouData();
                break;

            // Clears conditionData in place, then adds a single FTR entry carrying the current
            // searchText. getAllData sends an empty keyword argument, so this entry is the only
            // place the keyword travels.
            case R.id.search_type_all:
                list.setVisibility(View.INVISIBLE);
                pageIndex = 0;
                totalData = 0;
                updateTypeView(2);
                clearConditionData();
                list.setOnRefreshListener2(null);
                JSONObject condition = new JSONObject();
                condition.put("cndNo", "FTR");
                JSONArray cndValJsons = new JSONArray();
                cndValJsons.put(searchText);
                condition.put("cndVal", cndValJsons);

                conditionData.put(condition);

                getAllData(conditionData);
                break;
            default:
                break;
        }

    }

    /**
     * Reached only from onEditorAction when selectIndex is 3.
     */
    private void gotoCCBCollege(String key) {
        MainUtils.go2JianHangDaXue_search(SearchResultVC.this, key);
    }


    /**
     * The staff and "all" tabs both ask the picker for type "01" filters. Any other index, such as
     * the initial -1, returns without opening it. Request code 1000 is matched in
     * onActivityResult.
     */
    private void goToSelectCondition() {
        Bundle bundle = new Bundle();
        switch (selectIndex) {
            case 0:
            case 2:
                bundle.putString("type", "01");
                break;
            case 1:
                bundle.putString("type", "02");
                break;
            default:
                return;
        }
        bundle.putString("qryCndListStr", this.conditionStr);
        IntentHelper.startIntentForReuslt(this, "ccbmobileecpapp_searchcondition", bundle, 1000);
    }


    /**
     * Swaps the "searching" label and the result-count row, so exactly one of them is visible.
     */
    private void isSearching(boolean isT) {
        if (isT) {
            searching.setVisibility(View.VISIBLE);
            searchTotalText.setVisibility(View.GONE);
        } else {
            searching.setVisibility(View.GONE);
            searchTotalText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Organisation search. On page 0 an empty keyword stops with a toast. The refresh completion
     * is posted to the list's queue so any pull in progress is ended.
     */
    private void getJiGouData() {
        if (pageIndex == 0) {
            searchText = search_txt.getText().toString();
            if (CommHelper.checkNull(searchText)) {
                Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                });
                return;
            }
            isSearching(true);
            MainUtils.showLoadingDialog(this, null);
        }


        new HTask() {
            @Override
            public Object doTask(Object arg0) {
                // The last two arguments are the page number and a fixed page size of 10.
                return CCBNet.getA0862A004(GData.getUserId(), GData.getOrgCode(), searchText, conditionData, pageIndex, 10);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object arg0) {
                MainUtils.dismissLoadingDialog();
                list.onRefreshComplete();
                // A null result is treated as a failed request. Only page 0 shows the failure
                // message; later pages just stop the spinner.
                if (arg0 == null) {
                    if (pageIndex == 0) {
                        showNoData("网络连接失败，暂无数据");
                    }
                } else {
                    dealJiGouData((JSONObject) arg0);
                }
                isSearching(false);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Empties the same JSONArray instance by removing from the end rather than assigning a new
     * one. A null field is replaced with a fresh array.
     */
    public void clearConditionData() {
        if (conditionData == null) {
            conditionData = new JSONArray();
            return;
        }
        while (conditionData.length() > 0) {
            conditionData.remove(conditionData.length() - 1);
        }
    }

    /**
     * Walks backwards so a removal never shifts an index still to be visited. For [A, FTR, FTR],
     * i=2 and then i=1 are removed, and A stays.
     */
    private void removeKeywordCondition() {
        if (conditionData == null) {
            conditionData = new JSONArray();
            return;
        }
        for (int i = conditionData.length() - 1; i >= 0; i--) {
            JSONObject item = conditionData.optJSONObject(i);
            if (item != null && "FTR".equals(item.optString("cndNo"))) {
                conditionData.remove(i);
            }
        }
    }

    /**
     * Reattaches this class as the refresh listener that tab switches detached.
     */
    private void dealJiGouData(JSONObject data) {
        list.setOnRefreshListener2(this);
        if (MainUtils.is12zero(data)) {
            // BUS_DATA is itself a JSON string and must be parsed again. A parse failure shows "no
            // data" only on page 0.
            String orgData = data.optString("BUS_DATA");
            JSONObject orgJson = null;
            try {
                orgJson = new JSONObject(orgData);
            } catch (Exception e) {
                if (pageIndex == 0) {
                    showNoData("暂无数据");
                }
                return;
            }
            JSONArray jArry = orgJson.optJSONArray("orgList");
            // An empty page after page 0 only toasts "no more data". pageIndex keeps its advanced
            // value.
            if (jArry == null || jArry.length() == 0) {
                if (pageIndex == 0) {
                    showNoData("暂无数据");
                } else {
                    Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Page 0 replaces the adapter, highlighting with searchText. Later pages append
            // through addData keyed by "orgCd".
            if (pageIndex == 0) {
                orgAdapter = new SearchOrgAdapter(this, jArry, searchText);
                list.setAdapter(orgAdapter);
            } else {
                orgAdapter.addData(jArry, true, "orgCd");
            }

            list.setVisibility(View.VISIBLE);


            totalData = orgJson.optInt("totalRow");
            search_num.setText(totalData + "个");
            // Example: totalRow 7 allows pull-down only; totalRow 25 also enables pull-up paging.
            if (totalData < 10) {
                list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                list.setMode(PullToRefreshBase.Mode.BOTH);
            }

        } else {
            if (pageIndex == 0) {
                String message = data.optString("BK_CODE");
                // This one BK_CODE gets a "system busy" toast. Any other error shows BK_DESC as
                // the no-data message.
                if ("XNCF300200CB".equals(message)) {
                    Toast.makeText(this, "系统繁忙，请稍后再试", Toast.LENGTH_LONG).show();
                } else {
                    showNoData(data.optString("BK_DESC"));
                }
            } else {
                // Rolls back the increment from onPullUpToRefresh so the next pull-up requests the
                // same page again.
                pageIndex--;
            }
        }
    }


    /**
     * Flow matches getJiGouData, but it calls A015 with an empty keyword. The parameter shadows
     * the field, and the response goes to dealRenYuanData because it shares the empList shape.
     */
    public void getAllData(JSONArray conditionData) {
        if (pageIndex == 0) {
            searchText = search_txt.getText().toString();
            if (CommHelper.checkNull(searchText)) {
                Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                });
                return;
            }
            isSearching(true);
            MainUtils.showLoadingDialog(this, null);
        }


        new HTask() {
            @Override
            public Object doTask(Object arg0) {
                return CCBNet.getA0862A015(GData.getUserId(), GData.getOrgCode(), "", conditionData, pageIndex, 10);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object arg0) {
                MainUtils.dismissLoadingDialog();
                list.onRefreshComplete();
                if (arg0 == null) {
                    if (pageIndex == 0) {
                        showNoData("网络连接失败，暂无数据");
                    }
                } else {
                    dealRenYuanData((JSONObject) arg0);
                }
                isSearching(false);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Staff search through A015 with searchText as the keyword. Unlike the other fetches, page 0
     * also puts the list into its refreshing state.
     */
    private void getRenYuanData() {
        if (pageIndex == 0) {
            searchText = search_txt.getText().toString();
            if (CommHelper.checkNull(searchText)) {
                Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                });
                return;
            }
            isSearching(true);
            MainUtils.showLoadingDialog(this, null);
            list.setRefreshing();
        }


        new HTask() {
            @Override
            public Object doTask(Object arg0) {
                return CCBNet.getA0862A015(GData.getUserId(), GData.getOrgCode(), searchText, conditionData, pageIndex, 10);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object arg0) {
                MainUtils.dismissLoadingDialog();
                list.onRefreshComplete();
                if (arg0 == null) {
                    if (pageIndex == 0) {
                        showNoData("网络连接失败，暂无数据");
                    }
                } else {
                    dealRenYuanData((JSONObject) arg0);
                }
                isSearching(false);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    /**
     * Sets the count to a bare "0" with no unit suffix, hides the list and toasts the message.
     */
    private void showNoData(String str) {
        search_num.setText("0");
        list.setVisibility(View.INVISIBLE);
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares its flow with dealJiGouData. It reads empList, appends keyed by "empID", and skips
     * appending when no staff adapter exists yet.
     */
    private void dealRenYuanData(JSONObject data) {
        list.setOnRefreshListener2(this);
        if (MainUtils.is12zero(data)) {
            String peopleData = data.optString("BUS_DATA");

            JSONObject peopleJson = null;
            try {
                peopleJson = new JSONObject(peopleData);
            } catch (Exception e) {
                if (pageIndex == 0) {
                    showNoData("暂无数据");
                }
                return;
            }
            JSONArray jArry = peopleJson.optJSONArray("empList");

            if (jArry == null || jArry.length() == 0) {
                if (pageIndex == 0) {
                    showNoData("暂无数据");
                } else {
                    Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (pageIndex == 0) {
                staffAdapter = new SearchStaffAdapter(this, jArry, searchText);
                list.setAdapter(staffAdapter);
            } else {
                if (staffAdapter != null) {
                    staffAdapter.addData(jArry, false, "empID");
                }
            }

            list.setVisibility(View.VISIBLE);
            totalData = peopleJson.optInt("totalRow");
            search_num.setText(totalData + "人");
            if (totalData < 10) {
                list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                list.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            if (pageIndex == 0) {
                showNoData(data.optString("BK_DESC"));
            } else {
                pageIndex--;
            }

        }

    }

    /**
     * Returns early when the tab is already selected, so neither the colours nor the animation are
     * redone.
     */
    private void updateTypeView(int type) {
        if (this.selectIndex == type) {
            return;
        }
        // The indicator is a quarter of the screen wide, and each tab index moves it by that
        // width. On a 1080 px screen w is 270, so going from tab 0 to tab 2 animates x from 0 to
        // 540. The initial index -1 gives -270, which is clamped to 0.
        int w = getResources().getDisplayMetrics().widthPixels / 4;
        int toXDelta = type * w;
        int fromXDelta = this.selectIndex * w;
        if (fromXDelta < 0) {
            fromXDelta = 0;
        }
        this.selectIndex = type;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, CommHelper.dip2px(this, 1.0F));
        indicator.setLayoutParams(lp);

        // The selected tab gets the darker 0xFF333333; the others get 0xFF848484.
        if (selectIndex == 0) {
            tv_search_type_emp.setTextColor(0xFF333333);
            tv_search_type_org.setTextColor(0xFF848484);
            tv_search_type_all.setTextColor(0xFF848484);
        } else if (selectIndex == 1) {
            tv_search_type_emp.setTextColor(0xFF848484);
            tv_search_type_org.setTextColor(0xFF333333);
            tv_search_type_all.setTextColor(0xFF848484);
        } else if (selectIndex == 2) {
            tv_search_type_emp.setTextColor(0xFF848484);
            tv_search_type_org.setTextColor(0xFF848484);
            tv_search_type_all.setTextColor(0xFF333333);
        }
        TranslateAnimation an = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        an.setDuration(500);
        // fillAfter keeps the indicator drawn at the translated spot, because a TranslateAnimation
        // does not move the view's layout position.
        an.setFillAfter(true);
        an.setFillBefore(false);
        indicator.startAnimation(an);
    }

    /**
     * Reloads page 0 of the current tab and keeps any picked conditions, except on the "all" tab,
     * where the keyword entry is replaced.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (selectIndex == 0) {
            pageIndex = 0;
            getRenYuanData();
        } else if (selectIndex == 1) {
            pageIndex = 0;
            getJiGouData();
        } else if (selectIndex == 2) {
            // Removing the old FTR entry before adding it again stops repeated pulls from
            // stacking duplicate keyword conditions, and keeps the picked conditions.
            pageIndex = 0;
            removeKeywordCondition();
            JSONObject condition = new JSONObject();
            condition.put("cndNo", "FTR");
            JSONArray cndValJsons = new JSONArray();
            cndValJsons.put(searchText);
            condition.put("cndVal", cndValJsons);
            conditionData.put(condition);
            getAllData(conditionData);
        }
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When on page 1 with fewer than 10 rows in total, it only ends the refresh and loads
        // nothing.
        if (pageIndex == 1 && totalData < 10) {
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.onRefreshComplete();
                }
            });
            return;
        }
        // Each tab bumps pageIndex before fetching. A later-page error response rolls the value
        // back inside the deal methods.
        if (selectIndex == 0) {
            pageIndex++;
            getRenYuanData();
        } else if (selectIndex == 1) {
            pageIndex++;
            getJiGouData();
        } else if (selectIndex == 2) {
            pageIndex++;
            getAllData(conditionData);
        }
    }


    private void changeBackbtn(boolean isBack) {
        // true 显示返回按钮，false 显示取消文字
        if (isBack) {
            back.setVisibility(View.VISIBLE);
            textViewCancel.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.GONE);
            textViewCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is cast to JSONObject. Only the staff and "all" tabs open contact
        // details, passing the item's "id" as rlzyId; taps on the organisation tab do nothing.
        JSONObject model = (JSONObject) parent.getAdapter().getItem(position);
        if (model == null) {
            return;
        }
        if (selectIndex == 0 || selectIndex == 2) {
            Bundle b = new Bundle();
            b.putString("rlzyId", model.optString("id"));
            IntentHelper.startIntent2Activity(this, "ccbmobileecpapp_contactInfo", b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 1000 && data != null) {
            // The picker returns the conditions array as "data" and its own state string as
            // "condition". conditionStr is overwritten even when "data" is empty.
            String condition = data.getStringExtra("data");
            conditionStr = data.getStringExtra("condition");
            if (!TextUtils.isEmpty(condition)) {
                try {
                    // If parsing fails, conditionData keeps its prior value, which is the empty
                    // array set when the picker was opened.
                    conditionData = new JSONArray(condition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (selectIndex == 0) {
                    pageIndex = 0;
                    getRenYuanData();
                } else if (selectIndex == 1) {
                    pageIndex = 0;
                    getJiGouData();
                } else if (selectIndex == 2) {
                    pageIndex = 0;
                    JSONObject conditionText = new JSONObject();
                    conditionText.put("cndNo", "FTR");
                    JSONArray cndValJsons = new JSONArray();
                    cndValJsons.put(searchText);
                    conditionText.put("cndVal", cndValJsons);
                    conditionData.put(conditionText);
                    getAllData(conditionData);
                }


            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A keyword search drops every picked condition. Only the "all" tab adds back an FTR
        // entry, and index 3 hands the keyword to the college search instead.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CommHelper.hideKeyBord(this, search_txt);
            searchText = search_txt.getText().toString();
            conditionData = new JSONArray();
            if (selectIndex == 0) {
                pageIndex = 0;
                getRenYuanData();
            } else if (selectIndex == 1) {
                pageIndex = 0;
                getJiGouData();
            } else if (selectIndex == 2) {
                pageIndex = 0;
                clearConditionData();
                JSONObject condition = new JSONObject();
                condition.put("cndNo", "FTR");
                JSONArray cndValJsons = new JSONArray();
                cndValJsons.put(searchText);
                condition.put("cndVal", cndValJsons);
                conditionData.put(condition);
                Log.i("TAG", "onEditorAction: ");
                getAllData(conditionData);
            } else if (selectIndex == 3) {
                gotoCCBCollege(searchText);
            }
            return true;
        }
        // Returns true on both paths, so every editor action is consumed, not only the search
        // action.
        return true;
    }
}
