/*
 * Binds a list of contacts to rows in a RecyclerView, one row per ContactMsg, showing the name, a
 * phone icon and a grade icon. Each row also shows a letter header when its FirstPinYin differs
 * from the row before it, so the list must already be sorted by that letter. Every created row
 * view uses the adapter itself as its click handler. The row's position is stored as the view tag
 * and passed to the registered OnItemClickListener, so the caller can index back into the same
 * list it handed to the constructor.
 */
package wy.com.ecpcontact.ui.mass.masscstlist;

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

public class MassCstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied: the owner changes this list in place and then notifies, so
     * the adapter sees the new contents.
     */
    private List<ContactMsg> PersonBeans;
    private LayoutInflater inflater;
    private int index = -1;
    private Context mContext;
    private OnItemClickListener onItemClickListener;


    public MassCstAdapter(Context context, List<ContactMsg> PersonBeans) {
        this.mContext = context;
        this.PersonBeans = PersonBeans;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row layout is used, so viewType is ignored and every holder is a LinkHolder.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_contact_1, parent, false);
        LinkHolder linkHolder = new LinkHolder(v);
        //将创建的View注册点击事件
        v.setOnClickListener(this);
        return linkHolder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and divider visibility depend on the neighbouring items' FirstPinYin, not just
        // this item. For letters A, A, B: position 1 hides rl_top because it matches position 0,
        // and hides line because position 2 is B; position 2 shows rl_top for B and hides line
        // because it is last.
        ContactMsg personBean = PersonBeans.get(position);
        String letter = personBean.FirstPinYin;
        LinkHolder firHolder = (LinkHolder) holder;
        if (position == 0) {
            firHolder.rl_top.setVisibility(View.VISIBLE);
        } else {
            // Both visibilities are set explicitly on every path because holders are reused and
            // would otherwise keep a previous row's state.
            if (PersonBeans.get(position - 1).FirstPinYin.equals(letter)) {
                firHolder.rl_top.setVisibility(View.GONE);
                if (position < PersonBeans.size() - 1) {
                    if (PersonBeans.get(position + 1).FirstPinYin.equals(letter)) {
                        firHolder.line.setVisibility(View.VISIBLE);
                    } else {
                        firHolder.line.setVisibility(View.GONE);
                    }
                } else {
                    firHolder.line.setVisibility(View.GONE);
                }
            } else {
                firHolder.rl_top.setVisibility(View.VISIBLE);
                if (position < PersonBeans.size() - 1) {
                    if (PersonBeans.get(position + 1).FirstPinYin.equals(letter)) {
                        firHolder.line.setVisibility(View.VISIBLE);
                    } else {
                        firHolder.line.setVisibility(View.GONE);
                    }
                } else {
                    firHolder.line.setVisibility(View.GONE);
                }
            }
        }
        // The tag is the position this adapter received, which onClick turns back into an index
        // for the listener.
        firHolder.itemView.setTag(position);
        firHolder.tvTop.setText(letter);
        firHolder.tvName.setText(personBean.Idv_Lgl_Nm);
        // Only an indicator equal to "1" gets the phone icon; any other value, including what
        // NullUtils returns for a missing one, gets phone_not.
        if (NullUtils.noNullHandle(personBean.MPB_Sign_Ind).toString().equals("1")) {
            firHolder.imgBj.setBackgroundResource(R.mipmap.phone);
        } else {
            firHolder.imgBj.setBackgroundResource(R.mipmap.phone_not);
        }

        // recycled holders may have the grade icon hidden from an earlier bind
        firHolder.img_vip.setVisibility(View.VISIBLE);
        // The grade code picks one of six icons; "1802" and any unlisted code leave the icon
        // invisible rather than gone, so the row layout keeps its spacing.
        switch (NullUtils.noNullHandle(personBean.Stm_Evl_Cst_Grd_Cd).toString()) {
            case "0801":
                firHolder.img_vip.setBackgroundResource(R.mipmap.vip_bojin);
                break;
            case "1802":
                firHolder.img_vip.setVisibility(View.INVISIBLE);
                break;
            case "0802":
                firHolder.img_vip.setBackgroundResource(R.mipmap.vip_baijin);
                break;
            case "0803":
                firHolder.img_vip.setBackgroundResource(R.mipmap.vip_zhuanshi);
                break;
            case "1903":
                firHolder.img_vip.setBackgroundResource(R.mipmap.vip_caifu);
                break;
            case "1902":
                firHolder.img_vip.setBackgroundResource(R.mipmap.vip_personal);
                break;
            case "1904":
                firHolder.img_vip.setBackgroundResource(R.mipmap.vip_zhanlue);
                break;
            default:
                firHolder.img_vip.setVisibility(View.INVISIBLE);
                break;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is attempted.
        return PersonBeans == null ? 0 : PersonBeans.size();

    }


    /**
     * Caches the row's child views once per holder so binding does not repeat findViewById.
     */
    public class LinkHolder extends RecyclerView.ViewHolder {
        private final TextView tvTop;
        private final TextView tvName;
        private ImageView imgTx;
        private ImageView imgBj;
        private ImageView img_vip;
        private RelativeLayout rl_top;
        private View line;

        public LinkHolder(View itemView) {
            super(itemView);
            tvTop = (TextView) itemView.findViewById(R.id.tv_top);
            img_vip = (ImageView) itemView.findViewById(R.id.img_dengji);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgTx = (ImageView) itemView.findViewById(R.id.img_tx);
            imgBj = (ImageView) itemView.findViewById(R.id.img_bj);
            rl_top = (RelativeLayout) itemView.findViewById(R.id.rl_top);
            line = (View) itemView.findViewById(R.id.line);


        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored; the tag is the Integer position set in
        // onBindViewHolder.
        if (onItemClickListener != null) {
            LogUtils.d("xxclicl", v.getTag().toString());
            onItemClickListener.onItemClick(v, (Integer) v.getTag());

        }
    }

    /**
     * define interface
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
