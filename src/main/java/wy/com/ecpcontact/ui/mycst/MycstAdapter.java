/*
 * Binds each ContactMsg of a caller's list to an item_mycst row, showing the name, a phone-banking
 * icon and a grade icon, and hides the divider on the last row. Every row view uses the adapter
 * itself as its click listener. onBindViewHolder stores the row's position as the view tag, and
 * onClick reads it back and passes it to the registered OnItemClickListener.
 */
package wy.com.ecpcontact.ui.mycst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.NullUtils;

public class MycstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference, so changes the caller makes show up after a notify
     * without building a new adapter.
     */
    private List<ContactMsg> PersonBeans;
    private int index = -1;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MycstAdapter(Context context, List<ContactMsg> list) {
        mContext = context;
        PersonBeans = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_mycst, parent, false);

        LinkHolder holder = new LinkHolder(view);
        // One listener object serves every row; rows are told apart by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //得到每一个客户
        ContactMsg bean = PersonBeans.get(position);

        String pinyin = bean.FirstPinYin;
        final LinkHolder holder1 = (LinkHolder) holder;
        // Only the last row hides its divider. With three rows, positions 0 and 1 show it and
        // position 2 hides it, and a single row hides it too.
        if (PersonBeans.size() > 1) {
            if (position == PersonBeans.size() - 1) {
                holder1.line.setVisibility(View.GONE);
            } else {
                holder1.line.setVisibility(View.VISIBLE);
            }
        } else {
            holder1.line.setVisibility(View.GONE);
        }


        // Set on every bind so that a recycled view reports its current position, not the one it
        // first had.
        holder1.itemView.setTag(position);

        holder1.tvName.setText(bean.Idv_Lgl_Nm);
        // Only the exact text "1" counts as signed; anything else shows the phone_not icon.
        if (NullUtils.noNullHandle(bean.MPB_Sign_Ind).toString().equals("1")) {
            holder1.imgBj.setBackgroundResource(R.mipmap.phone);
        } else {
            holder1.imgBj.setBackgroundResource(R.mipmap.phone_not);
        }
        // Reset to visible first, because a recycled view may have been hidden by an earlier bind.
        // Codes outside the listed icon cases hide the icon but keep its space, since INVISIBLE is
        // used rather than GONE.
        holder1.img_vip.setVisibility(View.VISIBLE);
        switch (NullUtils.noNullHandle(bean.Stm_Evl_Cst_Grd_Cd).toString()) {
            case "0801":
                holder1.img_vip.setBackgroundResource(R.mipmap.vip_bojin);
                break;
            case "0802":
                holder1.img_vip.setBackgroundResource(R.mipmap.vip_baijin);
                break;
            case "0803":
                holder1.img_vip.setBackgroundResource(R.mipmap.vip_zhuanshi);
                break;
            case "1902":
                holder1.img_vip.setBackgroundResource(R.mipmap.vip_personal);
                break;
            case "1903":
                holder1.img_vip.setBackgroundResource(R.mipmap.vip_caifu);
                break;
            case "1904":
                holder1.img_vip.setBackgroundResource(R.mipmap.vip_zhanlue);
                break;
            case "1802":
                holder1.img_vip.setVisibility(View.INVISIBLE);
                break;
            default:
                holder1.img_vip.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 获取数据的数量
     */
    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return PersonBeans == null ? 0 : PersonBeans.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are ignored.
        if (onItemClickListener != null) {
            LogUtils.d("xxclicl", v.getTag().toString());
            // The tag is the Integer set in onBindViewHolder, unboxed by the cast.
            onItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 列表项的ViewHolder
     */
    public class LinkHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private ImageView imgTx, imgBj, img_vip;
        private View line;

        public LinkHolder(View view) {
            super(view);
            img_vip = (ImageView) view.findViewById(R.id.img_dengji);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            imgTx = (ImageView) view.findViewById(R.id.img_tx);
            imgBj = (ImageView) view.findViewById(R.id.img_bj);
            line = view.findViewById(R.id.line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
