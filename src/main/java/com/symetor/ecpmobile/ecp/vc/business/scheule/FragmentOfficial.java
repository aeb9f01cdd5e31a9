/*
 * Shows the user's work orders in two tabs with pull-to-refresh and paged load-more. Status "0"
 * goes under the going tab (index 1) and status "2" under the gone tab (index 0). Each status has
 * its own page counter and cached list, and datas is the single list shown through
 * ScheduleAdapter, refilled from the active tab's cache. Every load goes through getOfficialData,
 * which either reuses a non-empty cache or fetches a page in the background. handleData then
 * merges that page into the cache on the main thread and redraws. Tapping a row opens its URL if
 * it has one.
 */
package com.symetor.ecpmobile.ecp.vc.business.scheule;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class FragmentOfficial extends Fragment implements View.OnClickListener, ScheduleAdapter.OnItemClickListener {

    // Widget 定义
    private LRecyclerView rc;
    private TextView tvGoing, tvGone;

    // 数据定义
    private int currentTabIndex = 1;      // 0已办结，1办理中
    private View view;
    private ScheduleAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    // Last page requested for status "0". It is reset to 1 on refresh and resume and raised by one
    // on each load-more.
    private int pageIndexGoing = 1;
    // Last page requested for status "2", kept the same way as pageIndexGoing.
    private int pageIndexGone = 1;


    // 消息管理
    private List<ScheduleBean> datas;
    // Rows fetched with status "0", the going tab. Load-more appends to it and a fresh first page
    // replaces it.
    private List<ScheduleBean> completed;
    // Rows fetched with status "2", the gone tab, kept the same way.
    private List<ScheduleBean> notCompleted;

    // The lists are created here, not in onCreateView, so caches and datas keep their contents
    // when the view of this same instance is rebuilt.
    public FragmentOfficial() {
        datas = new ArrayList<>();
        completed = new ArrayList<>();
        notCompleted = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_official, null);
        rc = view.findViewById(R.id.rc);
        tvGoing = view.findViewById(R.id.tv_going);
        tvGone = view.findViewById(R.id.tv_gone);

        tvGoing.setOnClickListener(this);
        tvGone.setOnClickListener(this);

        setRecyclerView();

        // A rebuilt view always starts on the going tab, while the page counters and caches keep
        // their earlier values.
        currentTabIndex = 1;
        return view;
    }

    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(layoutManager);

        // The adapter holds datas itself, so every update below changes that list in place with
        // clear and addAll.
        adapter = new ScheduleAdapter(datas, getActivity());

        // 设置点击事件监听器
        adapter.setListener(this);
        // The wrapper is what is set on rc, so redraws after a fetch are sent through
        // lRecyclerViewAdapter.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);


        final DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(2)
                .setPadding(2)
                .setColorResource(android.R.color.darker_gray)
                .build();
        rc.addItemDecoration(divider);

        //refresh
        rc.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts the active tab at page 1 and forces a network call, since
                // isRefresh is true. The result then replaces that tab's cache.
                if (currentTabIndex == 0) {
                    pageIndexGone = 1;
                    getOfficialData("2", true, false, pageIndexGone);
                } else if (currentTabIndex == 1) {
                    pageIndexGoing = 1;
                    getOfficialData("0", true, false, pageIndexGoing);
                }

            }
        });

        //load more
        rc.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the call, so page 1 followed by two load-mores
                // requests pages 2 and 3 and appends each one to the cache.
                if (currentTabIndex == 0) {
                    pageIndexGone++;
                    getOfficialData("2", true, true, pageIndexGone);
                } else if (currentTabIndex == 1) {
                    pageIndexGoing++;
                    getOfficialData("0", true, true, pageIndexGoing);
                }

            }
        });

        rc.setAdapter(lRecyclerViewAdapter);

    }


    @Override
    public void onResume() {

        // Each resume recolours the tab labels and reloads page 1 of the current tab from the
        // network, replacing any extra pages loaded before.
        if (currentTabIndex == 0) {
            tvGone.setTextColor(getResources().getColor(R.color.color_097fe0));
            tvGoing.setTextColor(getResources().getColor(android.R.color.darker_gray));
            pageIndexGone = 1;
            getOfficialData("2", true, false, pageIndexGone);
        } else if (currentTabIndex == 1) {
            tvGoing.setTextColor(getResources().getColor(R.color.color_097fe0));
            tvGone.setTextColor(getResources().getColor(android.R.color.darker_gray));
            pageIndexGoing = 1;
            getOfficialData("0", true, false, pageIndexGoing);
        }

        super.onResume();
    }

    /**
     * 加载工单数据
     *
     * @param wrkOrdr_StCd 工单状态："0" 或 "2"
     */
    private void getOfficialData(final String wrkOrdr_StCd, boolean isRefresh, boolean isLoadingMore, final int pageIndex) {


        // 先去读缓存
        if (!isRefresh) {
            // Only tab switches pass isRefresh false. With a non-empty cache they show it without
            // a request. With an empty cache they fall through and fetch the tab's current page
            // with isLoadingMore false, so that page replaces the cache.
            if ("0".equals(wrkOrdr_StCd)) {
                if (!completed.isEmpty()) {
                    datas.clear();
                    datas.addAll(completed);
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else if ("2".equals(wrkOrdr_StCd)) {
                if (!notCompleted.isEmpty()) {
                    datas.clear();
                    datas.addAll(notCompleted);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        // 缓存不存在，重新加载
        MainUtils.showLoadingDialog(getActivity(), "加载中...");
        final boolean isLoadingMore_final = isLoadingMore;
        // The first task sends the request for this user, org code, status and page. Its result
        // reaches the follow-up task as data, and that task is flagged to run on the main thread.
        new HTask() {

            @Override
            public Object doTask(Object data) {
                return CCBNet.getAP201T001(GData.getUserId(), GData.getOrgCode(), wrkOrdr_StCd, pageIndex);
            }
        }.addTaskAfter(
                new HTask() {
                    @Override
                    public Object doTask(Object data) {

                        // The dialog is dismissed before the getActivity check, so it closes even
                        // after the fragment is detached. A detached fragment then skips all UI
                        // work.
                        MainUtils.dismissLoadingDialog();
                        if (getActivity() == null) {
                            return null;
                        }
                        // refreshComplete(0) still ends the refresh or load-more indicator when
                        // nothing came back.
                        if (data == null) {
                            Toast.makeText(getActivity(), "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            rc.refreshComplete(0);
                        } else {
                            handleData((JSONObject) data, wrkOrdr_StCd, isLoadingMore_final);
                        }
                        return null;
                    }
                }.setMainThread(true)
        ).exe();

    }

    /**
     * 处理请求的数据
     *
     * @param data         json数据
     * @param wrkOrdr_StCd {@link #getOfficialData(String, boolean, boolean, int)}
     */
    private void handleData(JSONObject data, String wrkOrdr_StCd, boolean isLoadingMore) {
        // A response that MainUtils.is12zero rejects is reported like a failed request and leaves
        // all lists unchanged.
        if (MainUtils.is12zero(data)) {
            // The rows arrive as a JSON string in Parm_Fdbk_Cntnt. A missing field becomes "[]",
            // which gives an empty page.
            JSONArray array = new JSONArray(data.optString("Parm_Fdbk_Cntnt", "[]"));
            List<ScheduleBean> newData = json2List(array);

            if ("0".equals(wrkOrdr_StCd)) {
                // Load-more appends the page and then reshows the whole cache. A page of fewer
                // than 10 rows, for example 7, marks the list as having no more.
                if (isLoadingMore) {
                    completed.addAll(newData);
                    datas.clear();
                    datas.addAll(completed);
                    if (newData.size() < 10)
                        rc.setNoMore(true);
                } else {
                    // A first page replaces the cache and clears the no-more flag, so paging can
                    // go on after an earlier end.
                    completed.clear();
                    completed.addAll(newData);
                    datas.clear();
                    datas.addAll(newData);
                    rc.setNoMore(false);
                }
            } else if ("2".equals(wrkOrdr_StCd)) {
                if (isLoadingMore) {
                    notCompleted.addAll(newData);
                    datas.clear();
                    datas.addAll(notCompleted);
                    if (newData.size() < 10)
                        rc.setNoMore(true);
                } else {
                    notCompleted.clear();
                    notCompleted.addAll(newData);
                    datas.clear();
                    datas.addAll(newData);
                    rc.setNoMore(false);
                }
            }

            // The indicator gets this page's size, 0 for an empty page, and then the wrapper
            // redraws from datas.
            rc.refreshComplete(newData.size());
            lRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            rc.refreshComplete(0);
        }
    }

    // A missing MURL becomes "", which onItemClick treats as no link, and a missing TASK_INST_ID
    // becomes "0". The other fields use optString's own default.
    private List<ScheduleBean> json2List(JSONArray array) {

        List<ScheduleBean> newData = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ScheduleBean scheduleBean = new ScheduleBean();
            scheduleBean.setTime(object.optString("TASK_CRE_TIME"));
            scheduleBean.setInitiator(object.optString("TDP_NM"));
            scheduleBean.setTitle(object.optString("WORKITEM_NM"));
            scheduleBean.setUrl(object.optString("MURL", ""));
            scheduleBean.setId(object.optString("TASK_INST_ID", "0"));
            scheduleBean.setCategory(object.optString("PCS_NM"));
            newData.add(scheduleBean);
        }

        return newData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_going:

                // Every tap on either tab marks WORK messages read, even on the tab already shown,
                // but data loads only when the tab actually changes.
                IMMsgUtils.updateMsgReadStatusByMessageType("WORK", true);

                tvGoing.setTextColor(getResources().getColor(R.color.color_097fe0));
                tvGone.setTextColor(getResources().getColor(android.R.color.darker_gray));

                if (currentTabIndex != 1) {
                    currentTabIndex = 1;
                    // The switch reuses the tab's cache if it has rows. Otherwise it fetches that
                    // tab's current page counter, which is not necessarily page 1.
                    getOfficialData("0", false, false, pageIndexGoing);
                }
                break;

            case R.id.tv_gone:

                IMMsgUtils.updateMsgReadStatusByMessageType("WORK", true);

                tvGone.setTextColor(getResources().getColor(R.color.color_097fe0));
                tvGoing.setTextColor(getResources().getColor(android.R.color.darker_gray));
                if (currentTabIndex != 0) {
                    currentTabIndex = 0;
                    getOfficialData("2", false, false, pageIndexGone);
                }

                break;
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // position indexes datas, which holds just the rows of the active tab.
        final String url = datas.get(position).getUrl();
        // TextUtils.isEmpty is true for both null and "", so rows without MURL show the toast
        // instead of opening anything.
        if (!TextUtils.isEmpty(url)) {
            MainUtils.startMenu(getActivity(), url, "", false);
        } else {
            Toast.makeText(getActivity(), "请在原系统查看和处理该待办", Toast.LENGTH_SHORT).show();
        }
    }
}
