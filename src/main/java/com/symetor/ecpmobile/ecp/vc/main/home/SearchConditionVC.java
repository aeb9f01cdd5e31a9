/*
 * Shows a screen of grouped search conditions in an expandable list and returns the user's picks
 * to the calling screen. init builds the list from the qryCndListStr extra; if that list is empty,
 * getData fetches it from the network, and dealData cleans up the reply and builds the adapter.
 * The adapter's data is the shared state: reset clears its selections, and confirm reads them.
 * Back, close and confirm each finish with a "condition" extra holding the full state; confirm
 * also adds a compact "data" extra of the chosen values.
 */
package com.symetor.ecpmobile.ecp.vc.main.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.SearchConditionAdapter;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.BaseActivity;
import com.symetor.ecpmobilecore.annotation.HABundle;
import com.symetor.ecpmobilecore.annotation.HAFindView;
import com.symetor.ecpmobilecore.annotation.HALayout;
import com.symetor.ecpmobilecore.annotation.HASetListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;

@HALayout(layout = R.layout.activity_searchcondition)
public class SearchConditionVC extends BaseActivity implements View.OnClickListener{

    @HASetListener(Id = R.id.searchcond_ok)
    private View ok;
    @HASetListener(Id = R.id.searchcond_reset)
    private View rest;
    @HASetListener(Id = R.id.searchcond_close)
    private View btClose;
    @HABundle(name = "type")
    private String type = "01";
    @HABundle(name = "qryCndListStr")
    private String qryCndListStr = "[]";

    private JSONArray qryCndList;

    @HAFindView(Id = R.id.list)
    private ExpandableListView listView;

    /**
     * Stays null until a non-empty list is shown; onBackPressed checks this to decide whether to
     * return a result.
     */
    private SearchConditionAdapter adapter;

    @Override
    protected void init() {
        CommonUtil.screenShot(this);
        CommHelper.setWindowStatusBarColor(this, getResources().getColor(R.color.headerColor));

        qryCndList = new JSONArray(qryCndListStr);
        // Only the first FTR group is removed, and the loop stops at once, so the index shift
        // caused by remove never matters.
        for(int i = 0 ; i < qryCndList.length() ; i ++){
            if("FTR".equals(qryCndList.optJSONObject(i).optString("cndNo"))){//排除FTR条件
                qryCndList.remove(i);
                break;
            }
        }
        if(qryCndList != null && qryCndList.length() > 0){
            adapter = new SearchConditionAdapter(this, qryCndList, false);
            listView.setAdapter(adapter);
            // Expands every group that has at least one value with select == 1, so the user's
            // earlier choices are visible.
            for(int i = 0 ; i < qryCndList.length() ; i ++){
                JSONArray array = qryCndList.optJSONObject(i).optJSONArray("cndValList");
                if(array != null && array.length() > 0){
                    for(int j = 0 ; j < array.length() ; j ++){
                        if(array.optJSONObject(j).optInt("select") == 1){
                            listView.expandGroup(i);
                            break;
                        }
                    }
                }
            }
            // Group 0 is expanded in every case, even if nothing in it is selected.
            listView.expandGroup(0);
        }else{
            getData();
        }
    }


    private void getData(){
        //获取数据
        MainUtils.showLoadingDialog(this, null);
        new HTask(){

            @Override
            public Object doTask(Object o) {
                // Writes the field itself, so any later fetch also sends "03".
                if("01".equals(type)){
                    type = "03";
                }
                return CCBNet.getA0862A003(GData.getUserId(), GData.getOrgCode(),type);
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object o) {
                // The second task gets the first task's return value as o; null is treated as a
                // failed request.
                MainUtils.dismissLoadingDialog();
                if(o == null){
                    dealNoData("网络连接失败，请稍候重试");
                    return null;
                }
                dealData((JSONObject) o);
                return null;
            }
        }.setMainThread(true)).exe();
    }

    @Override
    public void onBackPressed() {
        // Without an adapter nothing was loaded, so the screen closes without setting a result.
        if(adapter == null){
            finish();
            return;
        }
        Intent intent = new Intent();
        // The current state of all conditions goes back even on back or close, so the caller keeps
        // what the user changed.
        intent.putExtra("condition", adapter.getAllData().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void dealNoData(String message){
        // The dialog's confirm button closes the screen, so every failure path ends the activity.
        DialogUtil.getInstance(this).showConfirmDialog("提示", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void dealData(JSONObject object){
        if(!MainUtils.is12zero(object)){
            dealNoData(object.optString("BK_DESC"));
            return;
        }

        // BUS_DATA is itself JSON stored as a string, so it is parsed a second time; if parsing
        // fails, the user sees the no-data message.
        String str = object.optString("BUS_DATA");
        JSONObject data;
        try{
            data = new JSONObject(str);
        }catch (Exception e){
            dealNoData("暂无数据");
            return;
        }
        qryCndList = data.optJSONArray("qryCndList");
        for(int i = 0 ; qryCndList != null && i < qryCndList.length() ; i ++){
            if("FTR".equals(qryCndList.optJSONObject(i).optString("cndNo"))){//排除FTR条件
                qryCndList.remove(i);
                break;
            }
        }

        if(qryCndList == null || qryCndList.length() == 0){
            dealNoData("暂无数据");
            return;
        }

        // A001738 appears twice, once named "所在单位" and once "所在单位2"; the two scans find both so
        // they can be merged into one group.
        JSONObject jo1 = null;
        for(int i = 0 ; i < qryCndList.length() ; i ++){
            JSONObject cndData = qryCndList.optJSONObject(i);
            if("A001738".equals(cndData.optString("cndNo"))
                    && "所在单位".equals(cndData.optString("cndName"))){
                jo1 = cndData;
                break;
            }
        }
        JSONObject jo2 = null;
        int index = -1;
        for(int i = 0 ; i < qryCndList.length() ; i ++){
            JSONObject cndData = qryCndList.optJSONObject(i);
            if("A001738".equals(cndData.optString("cndNo"))
                    && "所在单位2".equals(cndData.optString("cndName"))){
                jo2 = cndData;
                index = i;
                break;
            }
        }

        //把所在单位2添加到所在单位去
        if(jo1 != null && jo2 != null){
            JSONArray cndVal1 = jo1.optJSONArray("cndValList");
            JSONArray cndVal2 = jo2.optJSONArray("cndValList");
            if(cndVal1 == null){
                cndVal1 = new JSONArray();
                jo1.put("cndValList",cndVal1);
            }
            // Values are appended in order, e.g. a first list [a, b] and a second [c] give [a, b,
            // c].
            if(cndVal2 != null){
                for(int i = 0 ; i < cndVal2.length() ; i ++){
                    cndVal1.put(cndVal2.opt(i));
                }
            }


        }
        // Removal depends only on index, so the second group is dropped whenever it is found past
        // position 0, whether or not a first group was found to merge into.
        if(index > 0){
            qryCndList.remove(index);
        }

        adapter = new SearchConditionAdapter(this, qryCndList, false);
        listView.setAdapter(adapter);
        listView.expandGroup(0);
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(id == R.id.searchcond_ok){
            dealSureData();
        }else if(id == R.id.searchcond_reset){
            dealResetData();
        }else if(id == R.id.searchcond_close){
            onBackPressed();
        }
    }

    /**
     * Removing the select key makes optInt("select") read 0, which clears every choice without
     * touching the values.
     */
    private void dealResetData(){
        JSONArray allData = adapter.getAllData();
        for(int i = 0 ; i < allData.length() ; i ++){
            JSONObject jsonObject = allData.optJSONObject(i);
            JSONArray cndValList = jsonObject.optJSONArray("cndValList");
            if(cndValList != null){
                for (int j = 0 ; j <cndValList.length() ; j ++){
                    JSONObject cndMain = cndValList.optJSONObject(j);
                    cndMain.remove("select");
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void dealSureData(){

        JSONArray cndDatas = new JSONArray();
        JSONArray allData = adapter.getAllData();

        for(int i = 0 ; i < allData.length() ; i ++){
            JSONObject jsonObject = allData.optJSONObject(i);
            JSONObject data = new JSONObject();
            JSONArray cndValList = jsonObject.optJSONArray("cndValList");

            data.put("cndNo",jsonObject.optString("cndNo"));
            JSONArray cndVal = new JSONArray();
            // Each group with selections gives one entry, e.g. {"cndNo":"X","cndVal":["v1","v3"]}
            // when v1 and v3 are selected.
            if(cndValList != null){
                for (int j = 0 ; j <cndValList.length() ; j ++){
                    JSONObject cndMain = cndValList.optJSONObject(j);
                    if(cndMain.optInt("select") == 1){
                        cndVal.put(cndMain.optString("cndVal"));
                    }
                }
                if(cndVal.length() > 0){
                    data.put("cndVal",cndVal);
                }

                // cndNo is always set, so a length above 1 means cndVal was added; groups with no
                // selection are left out.
                if(data.length() > 1){
                    cndDatas.put(data);
                }
            }
        }

        Intent intent = new Intent();
        // The full state is returned along with the compact list, so the caller can reopen this
        // screen with the same choices.
        intent.putExtra("condition", adapter.getAllData().toString());
        intent.putExtra("data", cndDatas.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
