/*
 * Shows a list of family-member records from a JSONArray in a RecyclerView, one item_family row
 * per array element. onCreateViewHolder inflates the row and caches its two text views in
 * MyViewHolder. onBindViewHolder reads the element at the bound position and fills a heading line
 * and a joined detail line. getItemCount reads the array's current length, so the array must only
 * change in ways the view is told about.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

public class FamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray data;

    public FamilyAdapter(Context context, JSONArray data) {
        this.data = data;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout attributes on the row's root element are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.item_family, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position whose element is not a JSON object skips both setText calls.
        JSONObject jsonObject = data.optJSONObject(position);
        if (jsonObject != null) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            //item_text0
            myHolder.item_text0.setText(jsonObject.optString("a079010Name") + "：" + jsonObject.optString("a079005"));
            //item_text1
            /*15 姓名 20 年龄 025 政治面貌 201 工作单位 205 职务*/
            String item_text1 = "";
            // The detail line is built in the order a079015, a079201Name, a079025Name, a079020,
            // a079205Name. A field is appended only when CommHelper.checkNull does not flag it,
            // and every field after the first is preceded by a full-width comma; e.g. values "A",
            // blank, "B", "30", blank give "A，B，30".
            if (!CommHelper.checkNull(jsonObject.optString("a079015"))) {
                item_text1 += jsonObject.optString("a079015");
            }
            if (!CommHelper.checkNull(jsonObject.optString("a079201Name"))) {
                item_text1 += "，" + jsonObject.optString("a079201Name");
            }
            if (!CommHelper.checkNull(jsonObject.optString("a079025Name"))) {
                item_text1 += "，" + jsonObject.optString("a079025Name");
            }
            if (!CommHelper.checkNull(jsonObject.optString("a079020"))) {
                item_text1 += "，" + jsonObject.optString("a079020");
            }
            if (!CommHelper.checkNull(jsonObject.optString("a079205Name"))) {
                item_text1 += "，" + jsonObject.optString("a079205Name");
            }
            myHolder.item_text1.setText(item_text1);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the live array on each call.
        return data.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0, item_text1;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_text0 = itemView.findViewById(R.id.item_text0);
            item_text1 = itemView.findViewById(R.id.item_text1);
        }
    }
}
