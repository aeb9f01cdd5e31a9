/*
 * Lists interest entries from a JSONArray, reusing the item_language row layout with its two text
 * views. Each element's a260200 value becomes the label, followed by a full-width colon, and
 * a260201 becomes the value beside it. Rows are created in onCreateViewHolder and filled in
 * onBindViewHolder, and the item count follows the array's current length.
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

public class InterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray data;

    public InterestAdapter(Context context, JSONArray data) {
        this.data = data;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares its row layout with LanguageAdapter, so both depend on the item_text0 and
        // item_text1 ids in item_language.
        View v = LayoutInflater.from(context).inflate(R.layout.item_language, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Elements that are not JSON objects are skipped and leave the holder's views untouched.
        JSONObject jsonObject = data.optJSONObject(position);
        if (jsonObject != null) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            /*a260200 兴趣爱好mc*/
            myHolder.item_text0.setText(jsonObject.optString("a260200") + "：");
            /*a260201 兴趣爱好名称*/
            myHolder.item_text1.setText(jsonObject.optString("a260201"));
        }
    }

    @Override
    public int getItemCount() {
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
