/*
 * Lists records as five-line rows: a session number with a two-colour label, a status, and three
 * posts, each post behind a fixed Chinese label. Rows are inflated from item_renmian and filled in
 * onBindViewHolder from the JSON object at the same index. A position whose element is not an
 * object is skipped by the bind. No click handling exists here.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class RenMianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray data;

    public RenMianAdapter(Context context, JSONArray data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_renmian, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject item = data.optJSONObject(position);
        if (item != null) {
            // The label "期次：" is exactly three characters, and the span boundaries below depend on
            // that; changing the label means changing the index 3.
            String h1 = "期次：" + item.optString("meetingNo");
            SpannableString ss = new SpannableString(h1);
            // Characters 0 to 3 get the label colour and 3 to the end get the number colour. For
            // example, meetingNo "12" gives "期次：12" with length 5, so the second span covers
            // indexes 3 and 4; an empty meetingNo makes the second span the empty range 3..3.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#2fa7d8")), 3, h1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.item_text0.setText(ss);
            // status is shown as received, with no label.
            viewHolder.item_text1.setText(item.optString("status"));
            viewHolder.item_text2.setText("拟任：" + item.optString("draftPost"));
            viewHolder.item_text3.setText("现任：" + item.optString("currPost"));
            viewHolder.item_text4.setText("拟免：" + item.optString("dismissPost"));
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0;
        TextView item_text1;
        TextView item_text2;
        TextView item_text3;
        TextView item_text4;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_text0 = (TextView) itemView.findViewById(R.id.item_text0);
            item_text1 = (TextView) itemView.findViewById(R.id.item_text1);
            item_text2 = (TextView) itemView.findViewById(R.id.item_text2);
            item_text3 = (TextView) itemView.findViewById(R.id.item_text3);
            item_text4 = (TextView) itemView.findViewById(R.id.item_text4);
        }
    }
}
