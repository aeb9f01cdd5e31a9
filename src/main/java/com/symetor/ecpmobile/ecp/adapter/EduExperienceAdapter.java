/*
 * Shows education entries followed by a840 entries in one RecyclerView, two text lines per row.
 * Positions below data.length() come from data; later positions map into a840List at position
 * minus data.length(). The first a840 row gets two leading newlines on its top line, leaving a
 * visible gap between the two sections.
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

//教育经历
public class EduExperienceAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private JSONArray data;
    /**
     * Starts as an empty array so getItemCount and lookups work when no a840 list, or an empty
     * one, is passed.
     */
    private JSONArray a840List =new JSONArray();

    public EduExperienceAdapter(Context context,JSONArray data,JSONArray a840){
        this.data = data;
        this.context = context;
        // A null or empty a840 keeps the empty default; data itself is stored as given and must be
        // non-null, since its length() is called directly.
        if(a840 != null && a840.length() >0){
            this.a840List = a840;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edu_experience, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 3 data rows and 2 a840 rows, positions 0 to 2 read data, position 3 reads
        // a840List index 0 and position 4 reads index 1.
        if (position < data.length()) {
            JSONObject  object = data.optJSONObject(position);
            if(object != null){
                MyViewHolder myViewHolder = (MyViewHolder)holder;
                // Top line joins a004015 and a004030 with a hyphen; the second line chains the
                // other education fields into one sentence.
                myViewHolder.item_text0.setText(object.optString("a004015")+"-"+object.optString("a004030"));
                myViewHolder.item_text1.setText(object.optString("a004035")+object.optString("a004012")+"专业，"+object.optString("a004005Name")+"毕业 ("+object.optString("a004020Name")+")");
            }
        }else if(position == data.length()){
            JSONObject  object = a840List.optJSONObject(position-data.length());
            if(object != null){
                MyViewHolder myViewHolder = (MyViewHolder)holder;
                // Only the first a840 row gets the two newlines; later ones in the else branch
                // below use the same fields without them.
                myViewHolder.item_text0.setText("\n\n"+object.optString("a840705"));
                myViewHolder.item_text1.setText(object.optString("a840708")+object.optString("a840701Name")+"("+object.optString("a840725Name")+")");
            }
        }else {
            JSONObject  object = a840List.optJSONObject(position-data.length());
            if(object != null){
                MyViewHolder myViewHolder = (MyViewHolder)holder;
                myViewHolder.item_text0.setText(object.optString("a840705"));
                myViewHolder.item_text1.setText(object.optString("a840708")+object.optString("a840701Name")+"("+object.optString("a840725Name")+")");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The sum gives one row per element of both arrays, matching the position split in
        // onBindViewHolder.
        return data.length()+a840List.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0;
        TextView item_text1;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_text0 = itemView.findViewById(R.id.item_text0);
            item_text1 = itemView.findViewById(R.id.item_text1);
        }
    }
}
