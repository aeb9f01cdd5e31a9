/*
 * Binds the activity's member list into rows showing a letter header per group, name, check mark,
 * phone-sign icon and grade badge. The list is the caller's own object, so in-place changes show
 * after notifyDataSetChanged. Each row stores its bind position as a tag. A click on any row is
 * forwarded with that position to the registered OnItemClickListener.
 */
package wy.com.ecpcontact.ui.mass.deletemasscst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.NullUtils;

public class DeleteMassCstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Not copied; the activity mutates this same list when it filters or reloads.
     */
    private List<ContactMsg> PersonBeans;
    private OnItemClickListener onItemClickListener;
    private int index = -1;

    public DeleteMassCstAdapter(Context context, List<ContactMsg> PersonBeans) {
        this.mContext = context;
        this.PersonBeans = PersonBeans;
        inflater = LayoutInflater.from(context);
    }


    /**
     * position is the index into the bound list, not the position in the wrapping RecyclerView
     * adapter.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position); // 自定义的接口
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chose_contact, parent, false);
        RecyclerView.ViewHolder ViewHolder = new LinkHolder(convertView);
        // The adapter itself is the click listener for every row, and it reads the position from
        // the tag set in onBindViewHolder.
        convertView.setOnClickListener(this);
        return ViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactMsg fm = PersonBeans.get(position);
        String top_name = fm.FirstPinYin;
        LogUtils.d("xxposition", position + "");
        // Group headers rely on members with the same FirstPinYin being adjacent: a header shows
        // on the first row and wherever FirstPinYin differs from the previous row. Inside a group,
        // the divider shows only when the next row is in the same group. For A, A, B the second A
        // hides both header and line, and B shows its header.
        if (position == 0) {
            ((LinkHolder) holder).rl_top.setVisibility(View.VISIBLE);
        } else if (PersonBeans.get(position - 1).FirstPinYin.equals(top_name)) {
            ((LinkHolder) holder).rl_top.setVisibility(View.GONE);
            if (position < PersonBeans.size() - 1) {
                if (PersonBeans.get(position + 1).FirstPinYin.equals(top_name)) {
                    ((LinkHolder) holder).line.setVisibility(View.VISIBLE);
                } else {
                    ((LinkHolder) holder).line.setVisibility(View.GONE);
                }
            } else {
                ((LinkHolder) holder).line.setVisibility(View.GONE);
            }
        } else {
            ((LinkHolder) holder).rl_top.setVisibility(View.VISIBLE);
        }
        // Reset on every bind because recycled views are reused for other positions.
        holder.itemView.setTag(position);
        ((LinkHolder) holder).tvTop.setText(top_name);
        ((LinkHolder) holder).tvName.setText(fm.Idv_Lgl_Nm);
        LogUtils.d("xxchose", fm.isChose + "");

        // The check mark follows isChose, which the activity toggles on click.
        if (fm.isChose == 1) {
            ((LinkHolder) holder).img_chose.setBackgroundResource(R.mipmap.chose);
        } else {
            ((LinkHolder) holder).img_chose.setBackgroundResource(R.mipmap.chose_not);
        }

        String MPB_Sign_Ind = NullUtils.noNullHandle(fm.MPB_Sign_Ind).toString();
        // Only the exact string "1" selects the phone icon; any other value gives phone_not.
        if (MPB_Sign_Ind.equals("1")) {
            ((LinkHolder) holder).imgBj.setBackgroundResource(R.mipmap.phone);
        } else {
            ((LinkHolder) holder).imgBj.setBackgroundResource(R.mipmap.phone_not);
        }

        // The badge is made visible first because a recycled row may still be INVISIBLE from an
        // earlier bind; "1802" and unknown codes hide it again.
        String Stm_Evl_Cst_Grd_Cd = NullUtils.noNullHandle(fm.Stm_Evl_Cst_Grd_Cd).toString();
        ((LinkHolder) holder).img_vip.setVisibility(View.VISIBLE);
        switch (Stm_Evl_Cst_Grd_Cd) {
            case "1802":
                ((LinkHolder) holder).img_vip.setVisibility(View.INVISIBLE);
                break;
            case "0801":
                ((LinkHolder) holder).img_vip.setBackgroundResource(R.mipmap.vip_bojin);
                break;
            case "0802":
                ((LinkHolder) holder).img_vip.setBackgroundResource(R.mipmap.vip_baijin);
                break;
            case "0803":
                ((LinkHolder) holder).img_vip.setBackgroundResource(R.mipmap.vip_zhuanshi);
                break;
            case "1903":
                ((LinkHolder) holder).img_vip.setBackgroundResource(R.mipmap.vip_caifu);
                break;
            case "1902":
                ((LinkHolder) holder).img_vip.setBackgroundResource(R.mipmap.vip_personal);
                break;
            case "1904":
                ((LinkHolder) holder).img_vip.setBackgroundResource(R.mipmap.vip_zhanlue);
                break;
            default:
                ((LinkHolder) holder).img_vip.setVisibility(View.INVISIBLE);
                break;
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return PersonBeans == null ? 0 : PersonBeans.size();
    }


    public class LinkHolder extends RecyclerView.ViewHolder {
        private ImageView img_chose;
        private ImageView img_vip;
        private final TextView tvTop;
        private ImageView imgTx;
        private final TextView tvName;
        private ImageView imgBj;
        private View line;
        private RelativeLayout rl_top;

        public LinkHolder(View view) {
            super(view);
            tvTop = (TextView) view.findViewById(R.id.tv_top);
            img_vip = (ImageView) view.findViewById(R.id.img_dengji);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            imgTx = (ImageView) view.findViewById(R.id.img_tx);
            img_chose = (ImageView) view.findViewById(R.id.img_chose);
            imgBj = (ImageView) view.findViewById(R.id.img_bj);
            rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
            line = view.findViewById(R.id.line);
        }
    }


    /**
     * Does nothing until setOnItemClickListener is called; the tag read here is the Integer set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            LogUtils.d("xxclicl", v.getTag().toString());
            onItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 设置回调监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
