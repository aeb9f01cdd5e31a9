/*
 * Shows menu entries from a JSON array, each with a name, an icon URL chosen by the menuCate field
 * and an optional add or remove badge chosen by option. The adapter itself handles badge clicks:
 * it reads the row position back from the badge's string tag and passes that position, the
 * construction flag and the element at it to the listener. setData swaps the array and redraws all
 * rows, while setDataWithAnim swaps it and announces a single move. The tmpObj, postionId,
 * positionName and orgCode strings are only stored for callers and are not read here.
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
import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.views.AsyncImageView;

/**
 * Description:常用菜单适配器
 */

public class ComMenuEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private JSONArray datas = new JSONArray();
    private OnRecyclerViewItemClickListener listener;
    //     add/del option
    private int flag = 0;

    private String tmpObj = "";

    private String postionId = "";

    private String positionName = "";

    private String orgCode = "";

    public ComMenuEditAdapter(JSONArray datas, Context context, int flag) {
        this.datas = datas;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_menu2, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject obj = datas.optJSONObject(position);
        MyViewHolder holder1 = (MyViewHolder) holder;
        holder1.tv.setText(obj.optString("menuName"));
        // A menuCate of "1" picks the RenLiZiYuan icon URL builder; any other value, including a
        // missing one, picks the ShouYe builder. Both show noimg2 as the placeholder.
        if ("1".equals(datas.optJSONObject(position).optString("menuCate"))) {
            holder1.imageView.setImageUrl(CCBResourceUtil.getInstance().getRenLiZiYuanMenuIconURL(datas.optJSONObject(position).optString("iconName")), R.drawable.noimg2);
        } else {
            holder1.imageView.setImageUrl(CCBResourceUtil.getInstance().getShouYeMenuIconURL(datas.optJSONObject(position).optString("iconName")), R.drawable.noimg2);
        }

        // Option 0, or a missing value read as 0, hides the badge; 1 shows the add image and 2 the
        // minus image. Any other value leaves the badge as the recycled view last had it.
        int opt = datas.optJSONObject(position).optInt("option");

        if (opt == 0) {
            holder1.option.setVisibility(View.GONE);
        } else if (opt == 1) {
            holder1.option.setVisibility(View.VISIBLE);
            holder1.option.setImageResource(R.drawable.app_add);
        } else if (opt == 2) {
            holder1.option.setVisibility(View.VISIBLE);
            holder1.option.setImageResource(R.drawable.app_mul);
        }
        // The tag is rewritten on each bind, which is why setDataWithAnim rebinds the moved range:
        // a row whose tag still held an old position would report the wrong element.
        holder1.option.setTag(position + "");
        holder1.option.setOnClickListener(this);

    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns the live array rather than a copy, so changing it changes what the adapter shows
     * once a refresh is requested.
     */
    public JSONArray getDatas() {
        return datas;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPostionId() {
        return postionId;
    }

    public void setPostionId(String postionId) {
        this.postionId = postionId;
    }

    public String getTmpObj() {
        return tmpObj;
    }

    public void setTmpObj(String tmpObj) {
        this.tmpObj = tmpObj;
    }

    /**
     * notifyDataSetChanged rebinds every row but gives no move animation; setDataWithAnim is the
     * animated path.
     */
    public void setData(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * The move is announced, and the rows between the two positions are rebound so that their
     * position tags follow the new array, which must differ from the old only by that move.
     */
    public void setDataWithAnim(JSONArray datas, int startPos, int endPos) {
        this.datas = datas;
        notifyItemMoved(startPos, endPos);
        // Example: a move from 5 to 2 rebinds min(5,2) = 2 onward for |2-5|+1 = 4 rows, positions
        // 2 to 5. Only these rows' tags shift after a single move.
        notifyItemRangeChanged(Math.min(startPos, endPos), Math.abs(endPos - startPos) + 1);
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.length();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The element is looked up in the current array by the tagged position, so the tag and
            // the array must agree, which rebinding after each data change ensures.
            int parseInt = Integer.parseInt(view.getTag().toString());
            listener.onItemClick(parseInt, ComMenuEditAdapter.this.flag, this.datas.optJSONObject(parseInt));
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        AsyncImageView imageView;
        ImageView option;

        public MyViewHolder(final View itemView) {
            super(itemView);
            imageView = (AsyncImageView) itemView.findViewById(R.id.iv_menu);
            tv = (TextView) itemView.findViewById(R.id.tv_menu);
            option = (ImageView) itemView.findViewById(R.id.iv_option);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position, int flag, JSONObject obj);
    }
}
