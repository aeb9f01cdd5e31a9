/*
 * Lists track records in a RecyclerView, each row showing a begin and end date pair and a
 * description. The adapter works on a JSONArray that resetData empties and refills and addData
 * appends to, and both end in one notifyDataSetChanged through addData.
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
import com.symetor.ecpmobilecore.util.CommHelper;

public class TrackRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private JSONArray datas;
    private Context context;

    public TrackRecordAdapter(JSONArray datas, Context context){
        this.datas = datas;
        this.context = context;
    }

    /**
     * dt must be a different array from datas: datas is cleared before dt is read, so passing the
     * same array would leave the list empty.
     */
    public void resetData(JSONArray dt){
        // remove from the end so that no element is skipped
        for(int i = datas.length() - 1;i >= 0;i --){
            datas.remove(i);
        }
        addData(dt);
    }

    public void addData(JSONArray dt){

        // Elements are appended in order, and the list is refreshed once after the loop, even when
        // dt is empty.
        for(int i = 0;i < dt.length(); i ++){
            datas.put(dt.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_track_record,null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject obj = datas.getJSONObject(position);

        if(obj != null){
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.tvTime.setText(obj.optString("beginDate") + " - " + obj.optString("endDate"));
            StringBuffer content = new StringBuffer(obj.optString("resumeLstStr"));
            // The detail is appended only when CommHelper.checkNull reports it present. For
            // example, resumeLstStr "A" with resumeDtlStr "B" gives "A，分管B", while an empty detail
            // leaves just "A".
            if(!CommHelper.checkNull(obj.optString("resumeDtlStr"))){
                content.append("，分管");
                content.append(obj.optString("resumeDtlStr"));
            }
            viewHolder.tvContent.setText(content.toString());
        }

    }

    @Override
    public int getItemCount() {
        return datas.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvContent;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView)itemView.findViewById(R.id.tv_track_time);
            tvContent = (TextView)itemView.findViewById(R.id.tv_track_content);
        }
    }
}
