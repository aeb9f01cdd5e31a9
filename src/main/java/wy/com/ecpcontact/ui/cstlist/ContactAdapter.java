/*
 * Binds a list of ContactMsg to RecyclerView rows. A letter header is drawn above the first row of
 * each FirstPinYin group, and a divider is drawn between rows of the same group. Each row shows
 * the name, a phone icon picked from MPB_Sign_Ind and a grade badge picked from
 * Stm_Evl_Cst_Grd_Cd. All row clicks go through this adapter, which reads the row index stored in
 * the view's tag and passes it to the OnItemClickListener.
 */
package wy.com.ecpcontact.ui.cstlist;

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

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;
    private int index = -1;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * This is the caller's list object, not a copy. The activity mutates the same list and then
     * notifies, so the changes show up on the next bind.
     */
    private List<ContactMsg> PersonBeans;

    public ContactAdapter(Context mContext, List<ContactMsg> PersonBeans) {
        this.mContext = mContext;
        this.PersonBeans = PersonBeans;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout. The switch in onBindViewHolder has only a default
        // branch, so every holder is treated as a LinkHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_1, parent, false);
        LinkHolder holder = new LinkHolder(view);
        // One listener serves all rows. The position it reports comes from the tag set during
        // binding, not from the view's place on screen.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactMsg model = PersonBeans.get(position);
        String head = model.FirstPinYin;
        switch (holder.getItemViewType()) {
            default:
                LinkHolder linkHolder = (LinkHolder) holder;
                // The first row always shows its letter header. A later row shows it only when its
                // FirstPinYin differs from the previous row's, so A, A, B gets headers at rows 0
                // and 2. Groups are contiguous only if the list is sorted by that field.
                if (position == 0) {
                    linkHolder.rl_top.setVisibility(View.VISIBLE);
                } else {
                    String first = PersonBeans.get(position - 1).FirstPinYin;
                    if (!first.equals(head)) {
                        linkHolder.rl_top.setVisibility(View.VISIBLE);
                        // The divider shows only when the next row has the same FirstPinYin. For
                        // A, A, B, B, row 1 gets a header-less row with no divider, and row 2 gets
                        // a header plus a divider. The last row of the list gets no divider.
                        if (position < PersonBeans.size() - 1) {
                            String next = PersonBeans.get(position + 1).FirstPinYin;
                            if (next.equals(head)) {
                                linkHolder.line.setVisibility(View.VISIBLE);
                            } else {
                                linkHolder.line.setVisibility(View.GONE);
                            }
                        } else {
                            linkHolder.line.setVisibility(View.GONE);
                        }
                    } else {
                        linkHolder.rl_top.setVisibility(View.GONE);
                        if (position < PersonBeans.size() - 1) {
                            String next = PersonBeans.get(position + 1).FirstPinYin;
                            if (next.equals(head)) {
                                linkHolder.line.setVisibility(View.VISIBLE);
                            } else {
                                linkHolder.line.setVisibility(View.GONE);
                            }
                        } else {
                            linkHolder.line.setVisibility(View.GONE);
                        }
                    }
                }
                // The tag is the same index used with PersonBeans above, and the activity's click
                // handler uses it to index persons directly.
                linkHolder.itemView.setTag(position);
                linkHolder.tvTop.setText(head);
                linkHolder.tvName.setText(model.Idv_Lgl_Nm);
                // Only the value "1" selects the phone icon. Any other value selects phone_not.
                if (NullUtils.noNullHandle(model.MPB_Sign_Ind).toString().equals("1")) {
                    linkHolder.imgBj.setBackgroundResource(R.mipmap.phone);
                } else {
                    linkHolder.imgBj.setBackgroundResource(R.mipmap.phone_not);
                }
                // recycled holders may still carry a hidden badge from a previous row
                linkHolder.img_vip.setVisibility(View.VISIBLE);
                // Codes 0801 to 0803 and 1902 to 1904 each pick a badge image. Code 1802 and any
                // unlisted code hide the badge with INVISIBLE, which keeps its space in the row.
                switch (NullUtils.noNullHandle(model.Stm_Evl_Cst_Grd_Cd).toString()) {
                    case "0801":
                        linkHolder.img_vip.setBackgroundResource(R.mipmap.vip_bojin);
                        break;
                    case "0802":
                        linkHolder.img_vip.setBackgroundResource(R.mipmap.vip_baijin);
                        break;
                    case "0803":
                        linkHolder.img_vip.setBackgroundResource(R.mipmap.vip_zhuanshi);
                        break;
                    case "1802":
                        linkHolder.img_vip.setVisibility(View.INVISIBLE);
                        break;
                    case "1903":
                        linkHolder.img_vip.setBackgroundResource(R.mipmap.vip_caifu);
                        break;
                    case "1904":
                        linkHolder.img_vip.setBackgroundResource(R.mipmap.vip_zhanlue);
                        break;
                    case "1902":
                        linkHolder.img_vip.setBackgroundResource(R.mipmap.vip_personal);
                        break;
                    default:
                        linkHolder.img_vip.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return PersonBeans == null ? 0 : PersonBeans.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are ignored.
        if (onItemClickListener != null) {
            LogUtils.d("xxclicl", v.getTag().toString());
            // The cast unboxes the Integer tag stored in onBindViewHolder.
            onItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The interface is package-private, so only code in this package can implement it.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the row's child views once per inflated row, so that binding only updates them.
     */
    public class LinkHolder extends RecyclerView.ViewHolder {
        private final TextView tvTop;
        private final TextView tvName;
        private ImageView imgTx, imgBj, img_vip;
        private RelativeLayout rl_top;
        private View line;

        public LinkHolder(View view) {
            super(view);
            tvTop = (TextView) view.findViewById(R.id.tv_top);
            img_vip = (ImageView) view.findViewById(R.id.img_dengji);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            imgTx = (ImageView) view.findViewById(R.id.img_tx);
            imgBj = (ImageView) view.findViewById(R.id.img_bj);
            rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
            line = view.findViewById(R.id.line);
        }
    }
}
