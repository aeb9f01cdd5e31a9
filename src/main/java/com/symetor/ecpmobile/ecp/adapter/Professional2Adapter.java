/*
 * Shows professional qualification records from a JSON array in item_professional2 rows, each with
 * the a835208 field and the a835201 field prefixed by "取得". Rows have no click handling; the array
 * is only read, and its length sets the item count.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 专业技术资格
 */
public class Professional2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray data;

    public Professional2Adapter(Context context, JSONArray data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_professional2,
                null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jo = data.optJSONObject(position);
        // Positions whose entry is not a JSON object are skipped, so their text views are not set
        // in this bind.
        if (jo != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.item_text0.setText(jo.optString("a835208"));
            // For example an a835201 value "X" is shown as "取得X".
            myViewHolder.item_text1.setText("取得" + jo.optString("a835201"));

        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0, item_text1;

        public MyViewHolder(View view) {
            super(view);
            item_text0 = (TextView) view.findViewById(R.id.item_text0);
            item_text1 = (TextView) view.findViewById(R.id.item_text1);
        }
    }
}
