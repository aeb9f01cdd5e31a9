/*
 * Shows saved search strings, each with a delete icon and a tap action. Deleting a row removes it
 * from the list passed to the constructor, writes the remaining entries to native shared
 * preferences under "search_history" as JSON array text, and redraws the list. Tapping a row
 * passes its position, its view and its shown text to the optional listener.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONArray;

import java.util.List;

/**
 * 搜索历史的适配器
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, changed in place by deletions.
     */
    private List<String> datas;

    private Context context;

    private OnItemLongClickListener listener;

    public void setListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    public SearchHistoryAdapter(List<String> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);

        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        MyViewHolder myHolder = ((MyViewHolder) holder);

        myHolder.tv.setText(datas.get(position));

        // The row index is kept on the icon so the click handler removes the entry this row
        // currently shows.
        myHolder.ivX.setTag(Integer.valueOf(position));
        myHolder.ivX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, entries ["a","b","c"] and a tap on row 1 leave ["a","c"], which is
                // saved as the text of a JSON array of those two strings.
                datas.remove( ((Integer) v.getTag()).intValue());
                JSONArray his = new JSONArray();
                for (String h : datas) {
                    his.put(h);
                }
                // The whole remaining list is written each time, replacing the stored value rather
                // than editing it.
                SharedPreferencesHelper.getNativeSP().put("search_history", his.toString());
                // Every row after the removed one shifts up by one, so all rows are rebound to
                // refresh their text and tags.
                notifyDataSetChanged();
            }
        });

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    // The text is read from the row's TextView, which holds the string bound at
                    // this position.
                    listener.onItemClick(position, v, ((MyViewHolder) holder).tv.getText().toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;
        private ImageView ivX;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_name);
            ivX = (ImageView) itemView.findViewById(R.id.icon_x);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);

        void onItemClick(int position, View v, String text);
    }
}
