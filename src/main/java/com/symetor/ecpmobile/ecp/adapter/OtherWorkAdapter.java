/*
 * Shows a list of part-time work records from a JSON array, each row giving a begin and end date
 * range and a partTimeSt text. The adapter keeps that array and edits it in place. addData appends
 * entries; resetData empties the array first and then appends. Both end with a full
 * notifyDataSetChanged.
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

public class OtherWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray datas;
    private Context context;
    public OtherWorkAdapter(JSONArray datas, Context context) {
        this.datas = datas;
        this.context = context;
    }
    /**
     * Removing from the last index down to 0 keeps every remaining index valid during the loop;
     * since the array held is the one passed to the constructor, the caller's array is emptied
     * too.
     */
    public void resetData(JSONArray jsonArray){
        for (int i = datas.length() - 1;i >= 0;--i){
            datas.remove(i);
        }
        addData(jsonArray);
    }
    /**
     * Elements are put one by one into the held array; jsonArray itself is only read, never
     * stored.
     */
    public void addData(JSONArray jsonArray) {
        for(int i = 0;i < jsonArray.length();++i) {
            datas.put(jsonArray.get(i));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_track_record,
                null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        if (jsonObject != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            String beginDate = jsonObject.optString("beginDate");
            String endData = jsonObject.optString ("endDate");
            // The two dates are joined with " - ", e.g. begin "A" and end "B" display as "A - B".
            myViewHolder.tvTime.setText(beginDate + " - " + endData);
            myViewHolder.tvContent.setText(jsonObject.optString("partTimeSt"));

        }
    }

    @Override
    public int getItemCount() {
        return datas.length();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent, tvTime;

        public MyViewHolder(View view) {
            super(view);
            tvTime = (TextView) view.findViewById(R.id.tv_track_time);
            tvContent = (TextView) view.findViewById(R.id.tv_track_content);
        }
    }
}
