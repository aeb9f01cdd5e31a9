/*
 * Binds the shared contact list to rows of item_chose_contact. Each row shows the name, a letter
 * header where the first-pinyin group changes, a divider inside a group, a phone icon, a grade
 * badge and the pick mark. Clicks go through the adapter itself: every row view gets it as click
 * listener, and the row's tag holds its list index. onClick passes that index on to the listener
 * the activity sets.
 */
package wy.com.ecpcontact.ui.chosecst;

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

public class ChoseCstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The same list object the activity edits; the adapter holds a reference, not a copy.
     */
    private List<ContactMsg> PersonBeans;
    private Context mContext;
    private LayoutInflater inflater;
    private int index = -1;
    public ChoseCstAdapter(Context context, List<ContactMsg> PersonBeans) {
        this.mContext = context;
        this.PersonBeans = PersonBeans;
        inflater = LayoutInflater.from(mContext);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(mContext).inflate(R.layout.item_chose_contact,parent,false);
        LinkHolder holder=new LinkHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder,final int position) {
        final ContactMsg bean = PersonBeans.get(position);
        String word = bean.FirstPinYin;
        LogUtils.d("xxposition", position + "");
        LinkHolder holder= (LinkHolder)viewholder;
        if (position == 0) {
            holder.rl_top.setVisibility(View.VISIBLE);
        } else {
            ContactMsg forwordBean = PersonBeans.get(position - 1);
            String forwardWord = forwordBean.FirstPinYin;
            if (forwardWord.equals(word)) {
                holder.rl_top.setVisibility(View.GONE);

                if(position<PersonBeans.size()-1){
                    ContactMsg forwordBean1 = PersonBeans.get(position + 1);
                    String forwardWord1 = forwordBean1.FirstPinYin;
                    if (forwardWord1.equals(word)){
                        holder.line.setVisibility(View.VISIBLE);
                    }else {
                        holder.line.setVisibility(View.GONE);
                    }
                }else {
                    holder.line.setVisibility(View.GONE);
                }

            } else {
                holder.rl_top.setVisibility(View.VISIBLE);
            }
        }
        // Read back in onClick. It is set on every bind so a recycled view reports its current
        // position.
        holder.itemView.setTag(position);
            holder.tvTop.setText(word);
            holder.tvName.setText(bean.Idv_Lgl_Nm);
        String s= NullUtils.noNullHandle(bean.MPB_Sign_Ind).toString();
        // Only the value "1" selects the phone icon; any other value selects phone_not.
        if(s.equals("1")){
            holder.imgBj.setBackgroundResource(R.mipmap.phone);
        }else {

            holder.imgBj.setBackgroundResource(R.mipmap.phone_not);
        }
        String pd=NullUtils.noNullHandle(bean.Stm_Evl_Cst_Grd_Cd).toString();

        // Known grade codes each map to a badge, and the remaining codes hide it. The badge is
        // made visible first, so a recycled view that was hidden shows it again for a contact
        // that has a badge.
        holder.img_vip.setVisibility(View.VISIBLE);
        switch(pd){
            case "0801":
                holder.img_vip.setBackgroundResource(R.mipmap.vip_bojin);
                break;
            case "0802":
                holder.img_vip.setBackgroundResource(R.mipmap.vip_baijin);
                break;
            case "0803":
                holder.img_vip.setBackgroundResource(R.mipmap.vip_zhuanshi);
                break;
            case "1801":
                holder.img_vip.setVisibility(View.INVISIBLE);
                break;
            case "1802":
                holder.img_vip.setVisibility(View.INVISIBLE);
                break;
            case "1903":
                holder.img_vip.setBackgroundResource(R.mipmap.vip_caifu);
                break;
            case "1902":
                holder.img_vip.setBackgroundResource(R.mipmap.vip_personal);
                break;
            case "1904":
                holder.img_vip.setBackgroundResource(R.mipmap.vip_zhanlue);
                break;
            default:
                holder.img_vip.setVisibility(View.INVISIBLE);
                break;
        }
   // Mirrors isChose, which the activity toggles before each refresh.
   if(bean.isChose==1){
            holder.img_chose.setBackgroundResource(R.mipmap.chose);
        }else {
            holder.img_chose.setBackgroundResource(R.mipmap.chose_not);
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return PersonBeans == null ? 0 : PersonBeans.size();
    }


    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored. The tag is the Integer set in onBindViewHolder
        // and is unboxed here.
        if (onItemClickListener != null) {
            LogUtils.d("xxclicl", v.getTag().toString());
            onItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class LinkHolder extends RecyclerView.ViewHolder {
        private final TextView tvTop;
        private  final TextView tvName;
        private ImageView img_vip,imgTx,img_chose,imgBj;
        private  RelativeLayout rl_top;
        private  View line;


        public LinkHolder(View view) {
            super(view);
            tvTop =  view.findViewById(R.id.tv_top);
            img_vip=view.findViewById(R.id.img_dengji);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            imgTx=view.findViewById(R.id.img_tx);
            img_chose=view.findViewById(R.id.img_chose);
            imgBj=view.findViewById(R.id.img_bj);
            rl_top=view.findViewById(R.id.rl_top);
            line=view.findViewById(R.id.line);
        }
    }



    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Package-private, so only classes in this package, such as ChoseCstActivity, can implement
     * it.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

}
