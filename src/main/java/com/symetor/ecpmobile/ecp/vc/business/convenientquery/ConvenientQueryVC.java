/*
 * Loads query conditions from a network call and lets the user pick one condition at a time from a
 * side list and edit its values as free text, a numeric range with options, or options alone.
 * Chosen values are gathered into a JSON condition array that opens a result screen. getData runs
 * the request off the main thread, then dealData normalises the list and hands it to the list
 * adapter; updateData switches which condition the editor widgets show. qryCndList is shared
 * mutable state: the list adapter, option adapters, popup window and badge counter are all given
 * its objects. Widget edits are written back into the entry at lastSelectIndex only when the user
 * switches condition, submits or opens the popup.
 */
package com.symetor.ecpmobile.ecp.vc.business.convenientquery;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.ConvenientQueryAdapter;
import com.symetor.ecpmobile.ecp.adapter.SearchCondition2Adapter;
import com.symetor.ecpmobile.ecp.pop.SelectedConditionWindow;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobile.ecp.views.utils.GridSpacingItemDecoration;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

@HALayout(layout = R.layout.activity_convenientquery)
public class ConvenientQueryVC extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @HAFindView(Id = R.id.list)
    private ListView list;
    @HAFindView(Id = R.id.inputs_title)
    private TextView inputs_title;
    @HAFindView(Id = R.id.input_min_value)
    private ClearEditText minValue;
    @HAFindView(Id = R.id.input_max_value)
    private ClearEditText maxValue;
    @HASetListener(Id = R.id.back)
    private View back;
    @HAFindView(Id = R.id.title2)
    private TextView title2;
    @HASetListener(Id = R.id.condition_ok)
    private View conditionOK;
    @HAFindView(Id = R.id.condition_select)
    private RecyclerView condition_select;
    @HAFindView(Id = R.id.condition_input)
    private View condition_input;
    /**
     * Row adapter over qryCndList, created only in dealData, so updateData and handleMessage
     * depend on the data having loaded first.
     */
    private ConvenientQueryAdapter listAdapter;

    /**
     * Condition entries from the server; code here reads cndNo, cndName, enterFlag, cndScpValType,
     * cndValList, startVal and endVal, and adds a select flag for the highlighted row.
     */
    private JSONArray qryCndList;

    @HAFindView(Id = R.id.name_input_container)
    private LinearLayout name_input_container;

    @HAFindView(Id = R.id.input_name)
    private ClearEditText etName;

    @HASetListener(Id = R.id.ib_show_condition_window)
    private ImageButton conditionButton;
    @HAFindView(Id = R.id.tv_condition_count)
    private TextView tvConditionCount;
    @HAFindView(Id = R.id.parent_view)
    private View parent;

    /**
     * Index of the condition whose values the editor widgets currently show; starting at 0 means
     * the first condition is selected once data arrives.
     */
    private int lastSelectIndex = 0;
    /**
     * Created on the first tap of the badge button, then reused with fresh data on later taps.
     */
    private SelectedConditionWindow selectedConditionWindow;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));

        // Option chips for select-type conditions are laid out two per row with 10dp spacing.
        condition_select.setLayoutManager(new GridLayoutManager(this, 2));
        condition_select.addItemDecoration(new GridSpacingItemDecoration(2,
                CommHelper.dip2px(this, 10), false));

        getData();
    }

    private void getData() {
        MainUtils.showLoadingDialog(this, null);
        new HTask() {
            @Override
            public Object doTask(Object args) {
                // The result object (or null on failure) becomes the args of the chained task
                // below; the "01" argument is passed as given.
                return CCBNet.getA0862A003(GData.getUserId(), GData.getOrgCode(), "01");
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object args) {
                // This follow-up task is set to run on the main thread, which is required because
                // it dismisses the dialog and updates views.
                MainUtils.dismissLoadingDialog();
                if (args == null) {
                    dealNoData("网络连接失败，请稍候重试");
                    return null;
                }
                JSONObject data = (JSONObject) args;
                dealData(data);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    private void dealNoData(String msg) {
        // Any load problem ends here: the only dialog button finishes the activity, so the screen
        // never stays open without a condition list.
        DialogUtil.getInstance(this)
                .showConfirmDialog(
                        this, "提示", msg, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
    }

    private void dealData(JSONObject args) {
        // When MainUtils.is12zero rejects the response, the server's BK_DESC text is shown as the
        // error.
        if (!MainUtils.is12zero(args)) {
            dealNoData(args.optString("BK_DESC"));
            return;
        }

        // BUS_DATA carries the payload as a JSON string nested inside the response, so it is
        // parsed again; a parse failure counts as no data.
        String data = args.optString("BUS_DATA");
        JSONObject busData;
        try {
            busData = new JSONObject(data);
        } catch (Exception e) {
            dealNoData("暂无数据");
            return;
        }

        qryCndList = busData.optJSONArray("qryCndList");
        if (qryCndList == null || qryCndList.length() == 0) {
            dealNoData("暂无数据");
            return;
        }

        // Two entries share cndNo A001738 and differ only by name; they are located by both fields
        // so that the second can be folded into the first.
        JSONObject suoZaiDanWei1 = null;
        JSONObject suoZaiDanWei2 = null;
        for (int i = 0; i < qryCndList.length(); i++) {
            JSONObject item = qryCndList.optJSONObject(i);
            if ("A001738".equals(item.optString("cndNo")) && "所在单位".equals(item.optString("cndName"))) {
                suoZaiDanWei1 = item;
                break;
            }
        }
        int suoZaiDanWei2Index = -1;
        for (int i = 0; i < qryCndList.length(); i++) {
            JSONObject item = qryCndList.optJSONObject(i);
            if ("A001738".equals(item.optString("cndNo")) && "所在单位2".equals(item.optString("cndName"))) {
                suoZaiDanWei2 = item;
                suoZaiDanWei2Index = i;
                break;
            }
        }

        if (suoZaiDanWei1 != null && suoZaiDanWei2 != null) { //存在所在单位和所在单位2
            //先把所在单位2的值转移到所在单位
            JSONArray suoZaiDanWeiValueList = suoZaiDanWei1.optJSONArray("cndValList");
            JSONArray suoZaiDanWei2ValueList = suoZaiDanWei2.optJSONArray("cndValList");

            // Creating and storing the target array first lets the values of the second entry be
            // appended even when the first had none.
            if (suoZaiDanWeiValueList == null) {
                suoZaiDanWeiValueList = new JSONArray();
                suoZaiDanWei1.put("cndValList", suoZaiDanWeiValueList);
            }
            if (suoZaiDanWei2ValueList != null) {
                for (int i = 0; i < suoZaiDanWei2ValueList.length(); i++) {
                    suoZaiDanWeiValueList.put(suoZaiDanWei2ValueList.opt(i));
                }
            }
        }

        // Removal depends only on the index found above and does not require the merge to have
        // run. It happens before the adapter is built, so list positions and qryCndList indices
        // stay aligned.
        if (suoZaiDanWei2Index > 0) {
            qryCndList.remove(suoZaiDanWei2Index);
        }

        // Highlights the current row. Because updateData is then called with the same index, it
        // first writes the still-empty editor widgets back into that entry before loading it.
        qryCndList.optJSONObject(lastSelectIndex).put("select", 1);
        title2.setText(qryCndList.optJSONObject(lastSelectIndex).optString("cndName"));
        listAdapter = new ConvenientQueryAdapter(this, qryCndList);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
        updateData(qryCndList.optJSONObject(lastSelectIndex), lastSelectIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.back == id) {
            finish();
        } else if (R.id.condition_ok == id) {
            // Confirm writes back the current edits, validates, and launches the result screen if
            // validation passes.
            dealSelectCondition(true);
        } else if (id == R.id.ib_show_condition_window) {

            // Passing false writes the current editor values into qryCndList and runs validation
            // (possibly showing a toast) without launching, so the popup and badge see up-to-date
            // values.
            dealSelectCondition(false);
            updateBadgeText();
            if (selectedConditionWindow == null) {
                // The popup receives the same qryCndList instance, so its view of conditions
                // reflects edits already stored in the objects.
                selectedConditionWindow = new SelectedConditionWindow(this, parent, qryCndList);
            } else {
                selectedConditionWindow.setDatas(qryCndList);
            }
            selectedConditionWindow.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the popup first; only a second back leaves the screen.
        if (selectedConditionWindow != null && selectedConditionWindow.isShowing()) {
            selectedConditionWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void handleMessage(Message msg, boolean isMainThread) {
        // Unlike updateData, this refresh does not write editor text back first, so values changed
        // in qryCndList elsewhere are loaded into the widgets instead of being overwritten by
        // stale widget text.
        if (msg.what == 1068) {
            JSONObject item = qryCndList.optJSONObject(lastSelectIndex);
            inputs_title.setText(item.optString("cndScpValType"));
            title2.setText(item.optString("cndName"));
            listAdapter.notifyDataSetChanged();
            updateAfterConditionEdit(item);
            updateBadgeText();
        }
    }

    private void updateAfterConditionEdit(JSONObject item) {
        // enterFlag 2 shows a single text field, 1 shows min/max inputs plus option chips, and any
        // other value shows option chips only.
        int type = item.optInt("enterFlag");
        if (type == 2) {
            name_input_container.setVisibility(View.VISIBLE);
            condition_input.setVisibility(View.GONE);
            condition_select.setVisibility(View.GONE);
            JSONArray arrayData = item.optJSONArray("cndValList");
            if (arrayData != null && arrayData.length() > 0) {
                // Text conditions keep their value as the first string of cndValList.
                etName.setText(arrayData.optString(0));
            } else {
                etName.setText("");
            }
        } else if (type == 1) {
            name_input_container.setVisibility(View.GONE);
            condition_input.setVisibility(View.VISIBLE);
            condition_select.setVisibility(View.VISIBLE);
            minValue.setText(item.optString("startVal"));
            maxValue.setText(item.optString("endVal"));

            JSONArray selectData = item.optJSONArray("cndValList");
            if (selectData == null) {
                selectData = new JSONArray();
            }

            // When cndValList is present, the adapter receives the array stored in the condition
            // itself, not a copy made here, so selection state lives in qryCndList.
            SearchCondition2Adapter selectAdapter = new SearchCondition2Adapter(this, selectData,
                    isSingleSelect(item));
            selectAdapter.setListener(new SearchCondition2Adapter.OnItemClickListener() {
                @Override
                public void onClick(JSONObject item, int position) {
                    updateBadgeText();
                }
            });
            condition_select.setAdapter(selectAdapter);
        } else {
            name_input_container.setVisibility(View.GONE);
            condition_input.setVisibility(View.GONE);
            condition_select.setVisibility(View.VISIBLE);

            JSONArray selectData = item.optJSONArray("cndValList");
            if (selectData == null) {
                selectData = new JSONArray();
            }

            SearchCondition2Adapter selectAdapter = new SearchCondition2Adapter(this, selectData,
                    isSingleSelect(item));
            selectAdapter.setListener(new SearchCondition2Adapter.OnItemClickListener() {
                @Override
                public void onClick(JSONObject item, int position) {
                    updateBadgeText();
                }
            });
            condition_select.setAdapter(selectAdapter);
        }
    }

    /**
     * Builds the outgoing condition array from qryCndList and validates it; isToRes decides
     * whether a valid result is also sent to the result screen.
     */
    private void dealSelectCondition(boolean isToRes) {


        //如果是区间输入,再次做一次赋值动作
        if (qryCndList.optJSONObject(lastSelectIndex).optInt("enterFlag") == 1) {
            // Range inputs are not stored as the user types, so they are copied in here; otherwise
            // the values currently on screen would be missing from the request.
            qryCndList.optJSONObject(lastSelectIndex).put("startVal", minValue.getText().toString());
            qryCndList.optJSONObject(lastSelectIndex).put("endVal", maxValue.getText().toString());
        } else if(qryCndList.optJSONObject(lastSelectIndex).optInt("enterFlag") == 2) {
            // The text value replaces the whole cndValList, even when the field is empty.
            JSONArray listData = new JSONArray();
            listData.put(etName.getText().toString());
            qryCndList.optJSONObject(lastSelectIndex).put("cndValList", listData);
        }


        JSONArray condition = new JSONArray();
        boolean hasJiaTingChengYuan = false;
        int countYuanGongSuoZaiDanWei = 0;
        int jiaTingSubItemCount = 0;
        for (int i = 0; i < qryCndList.length(); i++) {
            JSONObject obj = qryCndList.optJSONObject(i);
            String cndNo = obj.optString("cndNo");
            JSONObject item = new JSONObject();
            // Every output item gets cndNo; the length check further down keeps it only if some
            // value was also added.
            item.put("cndNo", obj.optString("cndNo"));
            if (!CommHelper.checkNull(obj.optString("startVal"))) {
                item.put("startVal", obj.optString("startVal"));
            }
            if (!CommHelper.checkNull(obj.optString("endVal"))) {
                item.put("endVal", obj.optString("endVal"));
            }
            JSONArray listData = obj.optJSONArray("cndValList");
            if (listData == null) {
                listData = new JSONArray();
            }

            if (2 == obj.optInt("enterFlag")) {

                // Text conditions send their string list as-is, but only when its first entry is
                // non-empty.
                if (listData.length() > 0 && !TextUtils.isEmpty(listData.optString(0))) {
                    item.put("cndVal", listData);
                }

            } else {
                // Option conditions send just the cndVal of options flagged select 1. For example,
                // options {cndVal:"a",select:1} and {cndVal:"b",select:0} yield cndVal ["a"].
                JSONArray selectData = new JSONArray();
                for(int index = 0; index < listData.length();index++){
                    JSONObject o = listData.optJSONObject(index);
                    if (o.optInt("select") == 1) {
                        selectData.put(o.optString("cndVal"));
                    }
                }

                if (selectData.length() > 0) {
                    item.put("cndVal", selectData);
                }
            }

            // length() greater than 1 means at least one of startVal, endVal or cndVal was added
            // beside cndNo; conditions without any value are dropped.
            if (item.length() > 1) {

                // Family-member subfields count only when they appear after the family-relation
                // condition in list order, because the flag is set while iterating.
                if ("a79.A079010".equals(cndNo)) {
                    hasJiaTingChengYuan = true;
                } else if ("NLS_LOWER(a79.A079005)".equals(cndNo)) {
                    if(hasJiaTingChengYuan){
                        jiaTingSubItemCount++;
                    }
                } else if ("NLS_LOWER(a79.A079020)".equals(cndNo)) {
                    if(hasJiaTingChengYuan) {
                        jiaTingSubItemCount++;
                    }
                }

                // contains is a substring test on the joined string, so either code counts; having
                // values for both makes the count 2 and triggers the conflict message below.
                if ("A001725;A016010".contains(cndNo)) {
                    countYuanGongSuoZaiDanWei++;
                }

                condition.put(item);
            }
        }

        // Checks run in order: no conditions at all, conflicting employee scopes, then family
        // relation without any family-member field; the first failure shows a toast and stops.
        if (condition.length() <=0) {
            Toast.makeText(this, "请选择或输入查询条件",Toast.LENGTH_SHORT).show();
            return;
        }

        if(countYuanGongSuoZaiDanWei > 1){
            Toast.makeText(this, "员工范围和减员员工冲突，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }

        if (hasJiaTingChengYuan && jiaTingSubItemCount == 0) {
            Toast.makeText(this,
                    "您选择了家庭关系，请在家庭成员选项中输入搜索条件",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if(isToRes) {
            Bundle res = new Bundle();
            // The condition array travels as a JSON string in the Bundle under the key
            // "condition".
            res.putString("condition", condition.toString());
            IntentHelper.startIntent2Activity(this, "business_convenientQueryResult", res);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlight is moved before updateData, which notifies the list adapter so the new row is
        // redrawn.
        updateListViewData(qryCndList,position);
        updateData(qryCndList.optJSONObject(position), position);
        updateBadgeText();
    }

    private boolean isSingleSelect(JSONObject item) {
        // Substring test on the joined codes, so a cndNo matching any of the three codes gives
        // single-choice option adapters.
        return "A001725;A016010;A001007".contains(item.optString("cndNo"));
    }

    private void updateData(JSONObject item, int i) {
        inputs_title.setText(item.optString("cndScpValType"));
        title2.setText(item.optString("cndName"));
        listAdapter.notifyDataSetChanged();

        //如果是区间输入,再次做一次赋值动作
        int type = qryCndList.optJSONObject(lastSelectIndex).optInt("enterFlag");
        if (type == 1) {
            qryCndList.optJSONObject(lastSelectIndex).put("startVal", minValue.getText().toString());
            qryCndList.optJSONObject(lastSelectIndex).put("endVal", maxValue.getText().toString());
        } else if(type == 2) {
            String text = etName.getText().toString();
            if(!TextUtils.isEmpty(text)){
                JSONArray listData = new JSONArray();
                listData.put(text);
                qryCndList.optJSONObject(lastSelectIndex).put("cndValList", listData);
            } else {
                // An empty name field stores the literal string "[]" in place of an array.
                qryCndList.optJSONObject(lastSelectIndex).put("cndValList", "[]");
            }
        }

        // From here on the widgets belong to the newly selected condition.
        lastSelectIndex = i;

        // Same three-way layout as updateAfterConditionEdit, applied to the newly selected item.
        int type2 = item.optInt("enterFlag");
        if (type2 == 2) {
            name_input_container.setVisibility(View.VISIBLE);
            condition_input.setVisibility(View.GONE);
            condition_select.setVisibility(View.GONE);
            JSONArray arrayData = item.optJSONArray("cndValList");
            if (arrayData != null && arrayData.length() > 0) {
                etName.setText(arrayData.optString(0));
            } else {
                etName.setText("");
            }
        } else if (type2 == 1) {
            name_input_container.setVisibility(View.GONE);
            condition_input.setVisibility(View.VISIBLE);
            condition_select.setVisibility(View.VISIBLE);
            minValue.setText(item.optString("startVal"));
            maxValue.setText(item.optString("endVal"));

            JSONArray selectData = item.optJSONArray("cndValList");
            if (selectData == null) {
                selectData = new JSONArray();
            }

            SearchCondition2Adapter selectAdapter = new SearchCondition2Adapter(this, selectData,
                    isSingleSelect(item));
            selectAdapter.setListener(new SearchCondition2Adapter.OnItemClickListener() {
                @Override
                public void onClick(JSONObject item, int position) {
                    updateBadgeText();
                }
            });
            condition_select.setAdapter(selectAdapter);

        } else {
            name_input_container.setVisibility(View.GONE);
            condition_input.setVisibility(View.GONE);
            condition_select.setVisibility(View.VISIBLE);

            JSONArray selectData = item.optJSONArray("cndValList");
            if (selectData == null) {
                selectData = new JSONArray();
            }

            SearchCondition2Adapter selectAdapter = new SearchCondition2Adapter(this, selectData,
                    isSingleSelect(item));
            selectAdapter.setListener(new SearchCondition2Adapter.OnItemClickListener() {
                @Override
                public void onClick(JSONObject item, int position) {
                    updateBadgeText();
                }
            });
            condition_select.setAdapter(selectAdapter);
        }
    }

    /**
     * Counts values stored in qryCndList, not text still in the widgets, so unsaved typing is not
     * counted until written back. A text condition with a value counts 1; a range counts 1 only
     * when both ends are set; each selected option counts 1. For example, range 10 to 20 plus two
     * chosen options gives 3.
     */
    public void updateBadgeText() {
        int count = 0;
        for (int i = 0; i < qryCndList.length(); i++) {
            JSONArray datas = qryCndList.optJSONObject(i).optJSONArray("cndValList");
            if(datas == null){
                datas = new JSONArray();
            }

            // Text conditions with an empty cndValList fall through to the else branch, whose loop
            // then finds nothing to count.
            if (qryCndList.optJSONObject(i).optInt("enterFlag") == 2 && datas.length() > 0) {
                if(!CommHelper.checkNull(datas.optString(0))){
                    count ++;
                }
            } else {
                if (qryCndList.optJSONObject(i).optInt("enterFlag") == 1) {
                    String start = qryCndList.optJSONObject(i).optString("startVal");
                    String end = qryCndList.optJSONObject(i).optString("endVal");

                    if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                        count++;
                    }
                }

                int len = datas.length();
                for (int j = 0; j < len; j++) {
                    JSONObject obj = datas.optJSONObject(j);
                    if (obj.optInt("select", 0) == 1) {
                        count++;
                    }
                }
            }
        }

        // The badge is hidden rather than showing 0.
        if (count > 0) {
            tvConditionCount.setVisibility(View.VISIBLE);
            tvConditionCount.setText(String.valueOf(count));
        } else {
            tvConditionCount.setVisibility(View.GONE);
        }
    }


    /**
     * Sets select 1 on the tapped row and 0 on every other row, keeping exactly one row
     * highlighted; select is also used on options to mark chosen values.
     */
    private void updateListViewData(JSONArray datas,int select) {
        for (int i = 0; i < datas.length(); i++) {
            JSONObject item = datas.optJSONObject(i);
            if(i == select){
                item.put("select", 1);
            } else {
                item.put("select", 0);
            }
        }
    }
}
