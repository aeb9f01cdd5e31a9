/*
 * Lists review records, each row showing a date, an organisation/job/grade line and an attachment
 * name, and reports taps only on rows that have an attachment. onBindViewHolder gives each row
 * view its position as its id when mtrlNm is present, or -1 when CommHelper.checkNull reports it
 * empty. onClick reads that id back and hands the type string and the position to the listener set
 * via setListner.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.business.contact.ContacctItemClickListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

public class ReviewDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private JSONArray data;
    private ContacctItemClickListener listener;
    /**
     * Passed back as the first argument of each listener call.
     */
    private String type;

    public ReviewDataAdapter(Context context, JSONArray data, String type) {
        this.data = data;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_reviewdata, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject item = data.optJSONObject(position);
        if (item != null) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.item_text0.setText(item.optString("inspectDate"));
            String grade = item.optString("toGrd");
            if (!TextUtils.isEmpty(grade)) {
                // Full-width parentheses are added only around a non-empty grade, so orgName "A",
                // toJob "B", toGrd "C" gives "AB（C）", while an empty toGrd gives just "AB".
                grade = "（" + grade + "）";
            }
            viewHolder.item_text1.setText(item.optString("orgName") + item.optString("toJob") + grade);
            viewHolder.item_text2.setText(item.optString("mtrlNm"));
            if (CommHelper.checkNull(item.optString("mtrlNm"))) {
                // 如果没有附件
                viewHolder.itemView.setId(-1);
            } else {
                // The id doubles as the row position that onClick reports.
                viewHolder.itemView.setId(position);
                viewHolder.itemView.setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    public void setListner(ContacctItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A reused row that once had an attachment still carries this click listener after being
        // rebound with id -1; this guard keeps such rows from reporting a click.
        if (id < 0) {
            return;
        }
        if (listener != null) {
            listener.onContacctItemClick(type, id);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0;
        TextView item_text1;
        TextView item_text2;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_text0 = (TextView) itemView.findViewById(R.id.item_text0);
            item_text1 = (TextView) itemView.findViewById(R.id.item_text1);
            item_text2 = (TextView) itemView.findViewById(R.id.item_text2);
        }
    }
}
