/*
 * Builds one filter-group row: a title from "cndName" and a three-column grid of the values
 * currently chosen in the given group object. For enterFlag "2" it shows only the first string of
 * "cndValList"; otherwise it shows the items whose "select" is 1, and for "1" it also appends a
 * "start - end" range item. The adapter's click callback writes back into the same datas object
 * passed in, so the caller sees the cleared value.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.adapter.SelectConditionAdapter;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class ConditionView extends LinearLayout {
    private View mView;
    private JSONObject datas;
    private int index;
    private String enterFlag;

    public ConditionView(Context context, final JSONObject datas) {
        super(context);
        this.datas = datas;
        enterFlag = datas.optString("enterFlag");
        mView = LayoutInflater.from(context).inflate(R.layout.view_condition, this);
        TextView mTv = mView.findViewById(R.id.tv_condition_group_name);
        mTv.setText(datas.optString("cndName"));
        RecyclerView rc = mView.findViewById(R.id.rc);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        rc.setLayoutManager(gridLayoutManager);
        JSONArray array = datas.optJSONArray("cndValList");
        JSONArray showData = new JSONArray();
        // For "2", cndValList is read as plain strings and only index 0 is used; an empty first
        // value leaves the grid empty.
        if ("2".equals(enterFlag))
        {
            JSONObject jsonObject = new JSONObject();
            String  aa=array.optString(0);
            if(!TextUtils.isEmpty(aa)){
                jsonObject.put("cndName",aa);
                showData.put(jsonObject);
            }
        }else{
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                //如果选中添加到集合中去
                if (1 == jsonObject.optInt("select", 0)) {
                    showData.put(jsonObject);
                }
            }

            // Range example: startVal "10" and endVal "20" add an item named "10 - 20" tagged with
            // enterFlag "1"; if either value is empty, no range item is added.
            if ("1".equals(enterFlag)) {
                String start = datas.optString("startVal");
                String end = datas.optString("endVal");
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("enterFlag", enterFlag);
                    jsonObject.put("cndName", start + " - " + end);
                    showData.put(jsonObject);
                }
            }

        }

        SelectConditionAdapter adapter = new SelectConditionAdapter(showData, context);
        adapter.setListener(new SelectConditionAdapter.OnItemClickListener() {
            @Override
            public void onClick(JSONObject jsonObject, int index) {
                if("2".equals(enterFlag))
                {
                    datas.optJSONArray("cndValList").remove(0);
                }else{
                    // The range item built above carries enterFlag "1", so clearing it blanks
                    // startVal and endVal; items without the key fall to the "0" default and only
                    // get select 0.
                    if ("1".equals(jsonObject.optString("enterFlag", "0"))) {
                        datas.put("startVal", "");
                        datas.put("endVal", "");
                    } else {
                        jsonObject.put("select", 0);
                    }
                }
            }
        });
        rc.setAdapter(adapter);
        postInvalidate();
    }
}
