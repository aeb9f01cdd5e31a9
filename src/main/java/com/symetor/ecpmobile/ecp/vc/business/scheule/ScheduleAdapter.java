/*
 * Shows a list of ScheduleBean items in a RecyclerView, one item_schedule row per bean, and passes
 * row taps to an optional OnItemClickListener. onCreateViewHolder inflates the row, and
 * MyViewHolder looks up its four text views once. onBindViewHolder fills those views from the bean
 * at that position and sets the category background through setCategoryBackgroundAndTxt. The list
 * passed to the constructor is held by reference, so its size drives getItemCount directly.
 */
package com.symetor.ecpmobile.ecp.vc.business.scheule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list held as given; getItemCount and onBindViewHolder read it on every call, so
     * changes to it appear only after the adapter is notified.
     */
    private List<ScheduleBean> datas;
    private Context context;
    private ScheduleAdapter.OnItemClickListener listener;

    public ScheduleAdapter(List<ScheduleBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_schedule, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ScheduleBean bean = datas.get(position);
        MyViewHolder holder1 = (MyViewHolder) holder;
        holder1.tv_title.setText(bean.getTitle());
        setCategoryBackgroundAndTxt(holder1.tv_category, bean.getCategory());
        holder1.tv_initiator.setText("发起人："+bean.getInitiator());
        holder1.tv_time.setText(bean.getTime());
        setCategoryBackgroundAndTxt(holder1.tv_category,bean.getCategory());
        // The click handler captures the position at bind time but reads listener only when
        // clicked, so a listener set after binding still receives taps.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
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
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_category, tv_initiator, tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_category = itemView.findViewById(R.id.tv_category);
            tv_initiator = itemView.findViewById(R.id.tv_initiator);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }



    public ScheduleAdapter.OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(ScheduleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Picks a drawable by exact, case-sensitive match on four category codes. Because equals is
     * called on the literal, a null category is allowed, and any other value leaves the view's
     * background as it was.
     */
    private void setCategoryBackgroundAndTxt(TextView categoryView,String category){
        if("CPC".equals(category)){
            categoryView.setBackground(context.getResources().getDrawable(R.drawable.icon_ctc_sys));
        }else if("ITM".equals(category)){
            categoryView.setBackground(context.getResources().getDrawable(R.drawable.icon_itm_sys));
        }else if("HR".equals(category)){
            categoryView.setBackground(context.getResources().getDrawable(R.drawable.icon_hr_sys));
        }else if("OA".equals(category)){
            categoryView.setBackground(context.getResources().getDrawable(R.drawable.icon_oa_sys));
        }
    }
}
