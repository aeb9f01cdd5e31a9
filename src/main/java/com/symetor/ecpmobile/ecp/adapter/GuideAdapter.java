/*
 * Renders a list of GuideData entries as rows of names, styles the last entry differently and
 * forwards taps to an optional OnItemClickListener. onBindViewHolder sets the name and picks the
 * color and arrow visibility by whether the position is the last index. It also attaches a click
 * handler that reports the position the row was bound with. The listener field is read at click
 * time, so it may be set or replaced after binding.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GuideData> data;
    private OnItemClickListener listener;

    public GuideAdapter(Context context, List<GuideData> data) {
        this.data = data;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_guide, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GuideData guideData = data.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.tv_name.setText(guideData.getName());
        // Both branches set the color and the visibility because holders are recycled; otherwise a
        // holder that once showed the last entry would keep its highlight color and hidden
        // iv_right arrow. With three entries, only position 2 gets color_2fa7d8 and no arrow.
        if (position == data.size() - 1) {
            myHolder.tv_name.setTextColor(context.getResources().getColor(R.color.color_2fa7d8));
            myHolder.ivRight.setVisibility(View.GONE);
        } else {
            myHolder.tv_name.setTextColor(context.getResources().getColor(R.color.itme_personnel));
            myHolder.ivRight.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind and replaces the one from the holder's previous
        // position.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView ivRight;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ivRight = itemView.findViewById(R.id.iv_right);
        }
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bound adapter position and the tapped row view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
