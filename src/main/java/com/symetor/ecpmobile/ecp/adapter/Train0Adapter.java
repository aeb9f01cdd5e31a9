/*
 * Binds a list of JSON entries to RecyclerView rows using the item_edu_experience layout. Each row
 * shows a range made from fields a841220 and a841225, and a sentence built from a841230 and
 * a841201 with the prefix "在".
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

public class Train0Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private JSONArray data;

    public Train0Adapter(Context context, JSONArray data)
    {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edu_experience, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // If optJSONObject yields null the row is not written, so a recycled row keeps the text it
        // had before.
        JSONObject obj = data.optJSONObject(position);
        if(obj != null) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // The two fields are joined by a bare "-", with no spaces.
            viewHolder.item_text0.setText(obj.optString("a841220") + "-" + obj.optString("a841225"));
            // Reads as "在" + a841230 + "参加" + a841201; Train1Adapter builds the same sentence with
            // "赴" in place of "在".
            viewHolder.item_text1.setText("在" + obj.optString("a841230") + "参加" + obj.optString("a841201"));
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0;
        TextView item_text1;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_text0=(TextView) itemView.findViewById(R.id.item_text0);
            item_text1=(TextView) itemView.findViewById(R.id.item_text1);
        }
    }
}
