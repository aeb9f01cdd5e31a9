/*
 * Binds a list of BusinessMsgBean rows into RecyclerView items that show a date, title, name, icon
 * and unread-count badge, and passes row taps to an optional OnItemClickListener. The adapter
 * keeps the caller's list itself rather than a copy. To change what is shown, the caller edits
 * that list and notifies the adapter instead of passing in a new list.
 */
package com.symetor.ecpmobile.ecp.vc.business.scheule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;

import java.util.List;

@SuppressWarnings({"FieldCanBeLocal"})
public class BusinessMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BusinessMsgBean> datas;
    private Context context;
    private OnItemClickListener listener;

    public BusinessMsgAdapter(List<BusinessMsgBean> data, Context context) {
        this.datas = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_ attributes are not applied;
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_messagetype, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        BusinessMsgBean data = datas.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.date.setText(data.getLastDate());
        myHolder.tile.setText(data.getLastTitle());
        myHolder.name.setText(data.getName());
        myHolder.icon.setImageResource(data.getIcon());


        // A count of 0 hides the badge with INVISIBLE, which keeps its space in the row, so rows
        // line up with or without a badge. Any other count, negatives included, is shown as text.
        int num = data.getNum();
        if (num == 0) {
            myHolder.num.setVisibility(View.INVISIBLE);
        } else {
            myHolder.num.setVisibility(View.VISIBLE);
            // Adding "" makes a String. Passing the int alone would call setText(int), which
            // treats the number as a string resource id.
            myHolder.num.setText(num + "");
        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after binding still
                // gets taps, and with none set a tap does nothing. The position reported is the
                // one captured when this row was bound.
                if (listener != null)
                    listener.onItemClick(position, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * 日期
         */
        private TextView date;

        /**
         * 消息量
         */
        private TextView num;

        /**
         * 标题
         */
        private TextView tile;

        /**
         * 业务名称
         */
        private TextView name;

        /**
         * 图标
         */
        private ImageView icon;


        /**
         * Each child is looked up once per holder, so binding does not search the view tree again.
         */
        public MyViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.item_date);
            num = view.findViewById(R.id.item_num);
            tile = view.findViewById(R.id.item_title);
            name = view.findViewById(R.id.item_name);
            icon = view.findViewById(R.id.item_icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
