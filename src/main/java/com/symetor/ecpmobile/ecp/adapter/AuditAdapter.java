/*
 * Shows a JSON array of audit records, one row per element, with three text lines built from fixed
 * field keys. Rows for which CommHelper.checkNull reports the a256207 field get view id -1, and a
 * tap on them is ignored. Other rows store their position as the view id. The adapter, acting as
 * the shared click handler, turns that id back into a position and passes it, with the type string
 * given at construction, to the ContacctItemClickListener.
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

public class AuditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private JSONArray data;
    private String type;
    private ContacctItemClickListener listener;

    public AuditAdapter(Context context, JSONArray data,String type) {
        this.data = data;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_audit, null);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject obj = data.optJSONObject(position);

        if(obj!=null){
            MyViewHolder holder1 = (MyViewHolder) holder;
            // Example: a256200 "A" and a256204 "B" give the top text "A-B"; the third line joins
            // a256201 and a256206 with no separator.
            holder1.item_text2.setText(obj.optString("a256200")+ "-" +obj.optString("a256204"));
            holder1.item_text0.setText(obj.optString("a256207"));
            holder1.item_text1.setText(obj.optString("a256201")+obj.optString("a256206"));
            if(CommHelper.checkNull(obj.optString("a256207"))){
                // A recycled view may still carry the click listener from an earlier row, so this
                // -1 id, checked in onClick, is what keeps a tap from reporting this row.
                holder1.itemView.setId(-1);
            }else{
                holder1.itemView.setOnClickListener(this);
                // Storing the position as the view id lets the single onClick below serve every
                // row without a per-row listener.
                holder1.itemView.setId(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView item_text0,item_text1,item_text2;

        public MyViewHolder(View view) {
            super(view);
            item_text0 = (TextView) view.findViewById(R.id.item_text0);
            item_text1 = (TextView) view.findViewById(R.id.item_text1);
            item_text2 = (TextView) view.findViewById(R.id.item_text2);
        }
    }

    public void setListner(ContacctItemClickListener listner){
        listener = listner;
    }

    @Override
    public void onClick(View view) {
        int position = view.getId();
        // Negative ids mark rows set aside in onBindViewHolder; no listener call is made for them.
        if(position<0){
            return ;
        }
        if(listener!=null){
            listener.onContacctItemClick(type,position);
        }
    }
}
