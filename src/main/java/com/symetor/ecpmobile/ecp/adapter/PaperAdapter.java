/*
 * Lists papers from a JSON array in item_paper rows. Each row shows the paperTm field, the paper
 * name with its type in parentheses, and the publication name in title marks followed by its
 * number. Only rows with a publication name are clickable. A click reports the construction-time
 * type and the row position to the ContacctItemClickListener set through setListner.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.business.contact.ContacctItemClickListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * 论文列表适配器
 */
public class PaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private JSONArray data;
    private String type;

    public PaperAdapter(Context context, JSONArray data, String type) {
        this.data = data;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_paper,
                null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jo = data.optJSONObject(position);
        if (jo != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.item_text0.setText(jo.optString("paperTm"));
            myViewHolder.item_text1.setText(jo.optString("paperNm") + " (" + jo.optString("typeName") + ")");
            myViewHolder.item_text2.setText("《" + jo.optString("publicationNm") + "》" + jo.optString("publicationNo"));

            // Rows that CommHelper.checkNull flags get id -1 and no new listener; the -1 matters
            // because a recycled view may still hold the listener from an earlier clickable bind,
            // and onClick drops negative ids.
            if (CommHelper.checkNull(jo.optString("publicationNm"))) {
                myViewHolder.itemView.setId(-1);
            } else {
                // The view id carries the position, e.g. position 3 gives id 3, which onClick
                // passes on as the index.
                myViewHolder.itemView.setId(position);
                myViewHolder.itemView.setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i < 0) {
            return;
        }
        // Without a listener, taps on clickable rows are discarded.
        if (listener != null) {
            listener.onContacctItemClick(type, i);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0, item_text1, item_text2;

        public MyViewHolder(View view) {
            super(view);
            item_text0 = (TextView) view.findViewById(R.id.item_text0);
            item_text1 = (TextView) view.findViewById(R.id.item_text1);
            item_text2 = (TextView) view.findViewById(R.id.item_text2);
        }
    }


    private ContacctItemClickListener listener;

    public void setListner(ContacctItemClickListener listner) {
        this.listener = listner;
    }
}
