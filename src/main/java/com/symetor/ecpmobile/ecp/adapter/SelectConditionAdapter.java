/*
 * Shows the chosen filter conditions as a RecyclerView list of names, where tapping an entry
 * removes it. The click handler changes the JSONArray the caller passed in, refreshes the whole
 * list, and then reports the removed item and its former position to the registered
 * OnItemClickListener.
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

public class SelectConditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * This is the caller's array itself, so removals made here are visible to whoever passed it
     * in.
     */
    private JSONArray arr;

    private OnItemClickListener listener;

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public SelectConditionAdapter(JSONArray data, Context mContext){
        arr=data;
        this.context=mContext;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_selected_condition_name,null);
        MyViewHolder viewHolder=new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position is captured when the row is bound. notifyDataSetChanged after each removal
        // rebinds the rows, so later clicks see current positions.
        final JSONObject obj=arr.optJSONObject(position);
        if(obj!=null){
            ((MyViewHolder)holder).tv.setText(obj.optString("cndName"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap does nothing and the item stays in the list.
                    if(listener != null){
                        // The item is marked with select 0 and removed before the listener runs,
                        // so the listener sees the array already shortened. For example, tapping
                        // position 1 of three items leaves two and reports position 1.
                        obj.put("select",0);
                        arr.remove(position);
                        notifyDataSetChanged();
                        listener.onClick(obj,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arr.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv=(TextView) itemView.findViewById(R.id.tv);
        }
    }

    public interface OnItemClickListener{
        /**
         * postion is the index the item had before it was removed.
         */
        void onClick(JSONObject item,int postion);
    }
}
