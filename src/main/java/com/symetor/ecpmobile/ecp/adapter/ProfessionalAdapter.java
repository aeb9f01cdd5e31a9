/*
 * Shows a list of JSON records as rows, each with a heading taken from one field and a fixed
 * Chinese sentence built from three more. The RecyclerView calls onCreateViewHolder to inflate
 * item_professional, then onBindViewHolder to fill it from the record at that position.
 * getItemCount keeps the row count equal to the array length. onClick passes the flag given at
 * construction and the clicked view's id to the listener set through setListner.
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

public class ProfessionalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private JSONArray data;
    private ContacctItemClickListener listener;
    /**
     * Passed back unchanged as the first argument of every listener call, so one listener can tell
     * which list a click came from.
     */
    private String flag;

    public ProfessionalAdapter(Context context, JSONArray data, String flag) {
        this.data = data;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_professional, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject item = data.optJSONObject(position);
        if (item != null) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.item_text0.setText(item.optString("a010015"));
            // The two fields are joined with no separator, e.g. "A" and "B" give "AB"; the
            // placeholder below takes over only when both are empty.
            String itemttitleName = item.optString("a010013") + item.optString("a010010");
            String itemtmajorName = item.optString("a010005");
            String titleText = TextUtils.isEmpty(itemttitleName) ? "***" : itemttitleName;
            String majorText = TextUtils.isEmpty(itemtmajorName) ? "***" : itemtmajorName;
            // The second line always reads as one sentence; with every field empty it becomes
            // "通过***,获***专业技术资格。".
            viewHolder.item_text1.setText("通过" + titleText + ",获" + majorText + "专业技术资格。");
            // Hidden on each bind, so this layout's third line never shows in this list.
            viewHolder.item_text2.setVisibility(View.GONE);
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
        // The view id is read as the row position, so whatever is clicked must carry its position
        // as its id.
        int position = v.getId();
        if (listener != null) {
            listener.onContacctItemClick(flag, position);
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
