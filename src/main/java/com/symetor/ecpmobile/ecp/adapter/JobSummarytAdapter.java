/*
 * Shows one row per yearly record, labelled with the record's year followed by "年工作总结". Taps are
 * reported through a ContacctItemClickListener together with the type string given at
 * construction. The adapter holds the caller's JSONArray and mutates it in place: resetData
 * empties it, then addData appends the new elements and refreshes the view. The adapter itself is
 * the click listener for every row, and binding writes the position into the row view's id so
 * onClick can read it back.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.business.contact.ContacctItemClickListener;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class JobSummarytAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private JSONArray datas;
    private ContacctItemClickListener listener;
    private String type;

    public JobSummarytAdapter(JSONArray datas, Context context, String type) {
        this.datas = datas;
        this.context = context;
        this.type = type;
    }


    /**
     * Clears the shared array and reloads it; the refresh comes from addData, so one notify covers
     * both steps.
     */
    public void resetData(JSONArray data) {
        // remove from the end so every element is cleared
        for (int i = datas.length() - 1; i >= 0; i--) {
            datas.remove(i);
        }
        addData(data);
    }


    public void addData(JSONArray data) {
        // Elements are appended onto the existing array rather than replacing the reference, so
        // any other holder of the same array sees the new contents.
        for (int i = 0; i < data.length(); i++) {
            datas.put(data.get(i));
        }
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_job_summary, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        if (jsonObject != null) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.tvYear.setText(jsonObject.optString("year") + "年工作总结");
            myHolder.itemView.setOnClickListener(this);
            // The view id carries the position to onClick; e.g. the row bound at position 2 has id
            // 2 and reports position 2.
            myHolder.itemView.setId(position);
        }
    }

    @Override
    public int getItemCount() {
        return datas.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvYear;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvYear = itemView.findViewById(R.id.tv_year);
        }
    }

    public void setListner(ContacctItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position that onBindViewHolder stored as the view id.
        int position = v.getId();
        if (this.listener != null) {
            listener.onContacctItemClick(type, position);
        }
    }
}
