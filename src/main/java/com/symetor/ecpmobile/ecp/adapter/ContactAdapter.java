/*
 * Shows a list of ContactData entries that are either organisations (flag 0) or people (flag 1),
 * switching each row between an organisation layout with an arrow and a person layout with a photo
 * and post name. Organisations whose viewFlag is "1" also show their employee count in
 * parentheses. A person row that directly follows an organisation row gets a top margin to set the
 * two kinds apart, and a top margin left on any other row is cleared. Row taps report the bound
 * position and the tapped view to the OnItemClickListener.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.views.AsyncImageView;

import java.util.List;

/**
 * Description:通讯录
 */

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ContactData> datas;
    private ContactAdapter.OnItemClickListener listener;

    public ContactAdapter(List<ContactData> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContactData contactData = datas.get(position);
        // Flags other than 0 and 1 change none of the views, so a recycled view keeps the previous
        // row's look.
        if (contactData.getFlag() == 0) {
            ((MyViewHolder) holder).ivHeader.setVisibility(View.GONE);
            ((MyViewHolder) holder).tvPos.setVisibility(View.GONE);
            ((MyViewHolder) holder).ivRight.setVisibility(View.VISIBLE);
            // Example: orgName "Sales" with orgEmpNum 12 shows "Sales(12人)".
            if ("1".equals(contactData.getViewFlag())) {
                ((MyViewHolder) holder).tvName.setText(contactData.getOrgName() + "(" + contactData.getOrgEmpNum() + "人)");
            } else {
                ((MyViewHolder) holder).tvName.setText(contactData.getOrgName());
            }
            ((MyViewHolder) holder).org.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).person.setVisibility(View.GONE);
        } else if (contactData.getFlag() == 1) {
            ((MyViewHolder) holder).ivHeader.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).tvPos.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).ivRight.setVisibility(View.GONE);
            ((MyViewHolder) holder).tvName.setText(contactData.getEmpName());
            ((MyViewHolder) holder).tvPos.setText(contactData.getPostNm());
             ((MyViewHolder) holder).ivHeader.setImageUrl(MainUtils.getRLZYUrl(contactData.getPhotoUrl()), R.drawable.noimg2);

            ((MyViewHolder) holder).org.setVisibility(View.GONE);
            ((MyViewHolder) holder).person.setVisibility(View.VISIBLE);
        }

        // A recycled view may carry the margin given to an earlier row, so a non-zero top margin
        // is reset first. Only rows matching the check below then get one.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) lp).topMargin != 0) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
            holder.itemView.setLayoutParams(lp);
        }
        if (position > 0) {
            // Example: flags [0, 0, 1, 1] give the margin only to position 2. Position 0 is never
            // checked because it has no previous row.
            if (contactData.getFlag() == 1 && datas.get(position - 1).getFlag() == 0) {
                // A recycled view's top margin is cleared above, so only this row keeps the margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the gap's on-screen size varies with screen density.
                params.setMargins(0, 20, 0, 0);
                holder.itemView.setLayoutParams(params);
            }
        }

        ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Uses the position captured when this row was bound, so the row must be
                    // rebound after any list change for the reported position to stay right.
                    listener.onItemClick(position, view);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public ContactAdapter.OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(ContactAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View org;
        View person;
        ImageView ivRight;
        AsyncImageView ivHeader;
        TextView tvName;
        TextView tvPos;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivRight = (ImageView) itemView.findViewById(R.id.arrow_right);
            ivHeader = (AsyncImageView) itemView.findViewById(R.id.iv_header);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPos = (TextView) itemView.findViewById(R.id.tv_pos);
            person = itemView.findViewById(R.id.line_person);
            org = itemView.findViewById(R.id.line_org);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);
    }
}
