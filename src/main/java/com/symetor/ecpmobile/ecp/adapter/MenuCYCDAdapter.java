/*
 * Shows menu entries, each with a title and an icon whose URL comes from CCBResourceUtil. Titles
 * are greyed for entries whose aplId appears in a fixed list. Taps go to an
 * OnRecyclerViewItemClickListener with the position, the constructor's flag and the tapped entry's
 * JSONObject. setData swaps the array and notifies, so the list redraws at once. Positions go from
 * bind to click through the row view's tag, and the clicked entry is looked up again in the
 * current array at tap time.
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
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class MenuCYCDAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray datas;
    private OnRecyclerViewItemClickListener listener;
    private String flag;

    public MenuCYCDAdapter(JSONArray datas, Context context, String flag) {
        this.datas = datas;
        this.context = context;
        this.flag = flag;
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_menu, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }


    /**
     * An empty or null id is never treated as listed.
     */
    private boolean isDisable(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String str = "A9009-A9010-A9013-A9014-A9015-A9016-A9001-A9004-A9005-A9006-A9007";
        // contains performs a substring test, so an id counts as listed whenever its text occurs
        // anywhere in the hyphen-joined string; e.g. "A9013" matches.
        return str.contains(id);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = datas.optJSONObject(position);
        String title = datas.optJSONObject(position).optString("menuName");
        datas.optJSONObject(position).optString("iconName");
        // Both colors are set explicitly because holders are recycled: a listed entry gets
        // itme_personnel and any other gets color_111111. Listed entries keep their click handler,
        // so the listener still receives their taps.
        if (isDisable(jsonObject.optString("aplId"))) {
            ((MyViewHolder) holder).tv.setTextColor(context.getResources().getColor(R.color.itme_personnel));
        } else {
            ((MyViewHolder) holder).tv.setTextColor(context.getResources().getColor(R.color.color_111111));
        }
        MyViewHolder h = (MyViewHolder) holder;
        h.tv.setText(title);

        // A menuCate of "1" selects getRenLiZiYuanMenuIconURL for the iconName. Any other value,
        // including a missing one, selects getShouYeMenuIconURL.
        if ("1".equals(datas.optJSONObject(position).optString("menuCate"))) {
            h.imageView.setImageUrl(CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL(datas.optJSONObject(position).optString("iconName")), R.drawable.noimg2);
        } else {
            h.imageView.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(datas.optJSONObject(position).optString("iconName")), R.drawable.noimg2);
        }

        h.itemView.setTag("" + position);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The entry passed to the listener is read from datas at tap time, so after
                    // setData it is the new array's element at that index.
                    int position = Integer.parseInt(v.getTag().toString());
                    listener.onMenuCYCDItemClick(position, flag, datas.optJSONObject(position));
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return datas.length();
    }

    /**
     * 回调主页面
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * item carries the adapter's flag, and jsonObject is the tapped entry.
         */
        void onMenuCYCDItemClick(int position, String item, JSONObject jsonObject);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AsyncImageView imageView;
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (AsyncImageView) itemView.findViewById(R.id.iv_menu);
            tv = (TextView) itemView.findViewById(R.id.tv_menu);
        }
    }
}
