/*
 * Shows either reward or punishment records, chosen by the type passed at construction: 0 for
 * rewards, any other value for punishments. Each row shows a time plus two lines whose source
 * fields depend on that type. Only reward rows with a file name become clickable: their view id is
 * set to their position, and onClick passes the flag and that position to the listener registered
 * through setListner. Every other row gets id -1, which onClick ignores.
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

public class RewardInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private JSONArray data;
    private ContacctItemClickListener listener;
    /**
     * Fixed for the adapter's life; 0 selects the reward fields and any other value selects the
     * punishment fields.
     */
    private int type;
    /**
     * Passed back unchanged as the first argument of listener calls.
     */
    private String flag;

    public RewardInfoAdapter(Context context, JSONArray data, int type, String flag) {
        this.data = data;
        this.context = context;
        this.type = type;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rewardinfo, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject item = data.optJSONObject(position);
        if (item != null) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.item_text0.setText(item.optString("rwrdTm"));
            if (type == 0) { // 奖励
                viewHolder.item_text1.setText(item.optString("rwrdNm"));
                String filename = item.optString("filename");
                if (!CommHelper.checkNull(filename)) {
                    // Only the part from the last dot onward is dropped, e.g. "a.b.pdf" becomes
                    // "a.b". A name with no dot, or whose only dot is the first character such as
                    // ".pdf", is shown whole, because dotIndex must be above 0.
                    int dotIndex = filename.lastIndexOf(".");
                    if (dotIndex > 0) {
                        filename = filename.substring(0, dotIndex);
                    }
                    viewHolder.itemView.setId(position);
                    viewHolder.itemView.setOnClickListener(this);
                    viewHolder.item_text2.setText(filename);
                } else {
                    viewHolder.itemView.setId(-1);
                    // Cleared explicitly because a reused row may still show the file name of an
                    // earlier record.
                    viewHolder.item_text2.setText("");
                }
            } else { // 惩处
                // Set to -1 so a recycled reward row that still has this click listener does not
                // report taps once it shows a punishment.
                viewHolder.itemView.setId(-1);
                // typeName and className are joined by one space, e.g. "X" and "Y" give "X Y".
                String punishText = item.optString("typeName") + " " + item.optString("className");
                viewHolder.item_text1.setText(punishText);
                // The reason line takes the same colour list as the title line.
                viewHolder.item_text2.setTextColor(viewHolder.item_text1.getTextColors());
                viewHolder.item_text2.setText(item.optString("reason"));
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
        int position = v.getId();
        if (position < 0) {
            return;
        }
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
