/*
 * Backs an ExpandableListView of staff grouped under letters. Each group object carries a "letter"
 * label and a "data" array whose entries are the child rows. Child rows have a swipeable front
 * view driven by FrontViewToMove, and its move callback shows or hides a delete control behind
 * that view. Both the delete control and the front view send clicks to this adapter's onClick,
 * which reads the group and child positions stored in the row's holder and passes them to the
 * OnStaffDelectClickListener.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.vc.main.util.FrontViewToMove;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class StaffListAdapter extends BaseExpandableListAdapter implements View.OnClickListener
{
    private Context context;
    private JSONArray data;
    private ExpandableListView listView;
    /**
     * Swipe distance in pixels, set from 100 dp in the constructor with CommHelper.dip2px so it
     * scales with screen density.
     */
    private int offset = 0;

    public StaffListAdapter(Context context, JSONArray data, ExpandableListView listView)
    {
        this.context = context;
        this.data = data;
        this.listView = listView;
        offset = CommHelper.dip2px(context, 100.0F);
    }

    public JSONArray getData() {
        return data;
    }

    /**
     * Replaces only the reference; nothing here refreshes the list, so the caller must do that for
     * the new groups to show.
     */
    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.length();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group must hold a "data" array, and its length is the child count.
        return data.optJSONObject(i).optJSONArray("data").length();
    }

    @Override
    public Object getGroup(int i) {
        return data.optJSONObject(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return data.optJSONObject(i).optJSONArray("data").optJSONObject(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids combine both indexes: group 2, child 5 gives 2005. They stay distinct only
        // while every group has fewer than 1000 children, and hasStableIds below declares them
        // unstable.
        return i * 1000 + i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder = null;
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_staff_latter, null);
            holder = new GroupViewHolder();
            holder.textView = (TextView)view.findViewById(R.id.item_staff_latter);
            view.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder)view.getTag();
        }
        // The group header text comes from the group's "letter" field.
        holder.textView.setText(data.optJSONObject(i).optString("letter"));
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildrenViewHolder holder = null;
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_staff_1, null);
            holder = new ChildrenViewHolder();
            holder.icon = (AsyncImageView)view.findViewById(R.id.item_icon);
            holder.name = (TextView)view.findViewById(R.id.item_name);
            holder.duty = (TextView)view.findViewById(R.id.item_duty);
            holder.delete = view.findViewById(R.id.btn_delete);
            holder.frontView = view.findViewById(R.id.id_front);
            view.setTag(holder);
        }
        else
        {
            holder = (ChildrenViewHolder) view.getTag();
        }
        // Reaches the same nested "data" array as getChild to get the staff object for this row.
        JSONObject obj = data.optJSONObject(i).optJSONArray("data").optJSONObject(i1);

        // A new FrontViewToMove is attached on every bind, so a recycled row gets one tied to its
        // current front view and the shared offset.
        FrontViewToMove move = new FrontViewToMove(holder.frontView, listView, offset);
        final ChildrenViewHolder finalHolder = holder;
        move.setMoveListener(new FrontViewToMove.MoveListener() {
            @Override
            public void onMove(float moveRadio) {
                // A negative ratio shows the delete control; zero or a positive ratio hides it.
                if(moveRadio >= 0)
                {
                    finalHolder.delete.setVisibility(View.INVISIBLE);
                }
                else
                {
                    finalHolder.delete.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.delete.setOnClickListener(this);
        // Positions are stored on the holder, and that holder is set as the tag of both clickable
        // views, so onClick can tell which child was hit without a lookup.
        holder.childPosition = i1;
        holder.groupPosition = i;
        holder.delete.setTag(holder);
        holder.frontView.setOnClickListener(this);
        holder.frontView.setTag(holder);

        holder.name.setText(obj.optString("empName"));
        holder.duty.setText(obj.optString("postNm"));
        holder.icon.setImageUrl(MainUtils.getRLZYUrl(obj.optString("photoUrl")), R.drawable.noimg2);
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private class GroupViewHolder
    {
        private TextView textView;
    }

    private class ChildrenViewHolder
    {
        private AsyncImageView icon;
        private TextView name;
        private TextView duty;
        private View delete;
        private View frontView;
        private int groupPosition;
        private int childPosition;
    }

    @Override
    public void onClick(View view) {
        ChildrenViewHolder holder = (ChildrenViewHolder)view.getTag();
        // The delete control takes this branch only when it is a Button instance; any other tagged
        // view, such as the front view, counts as an item tap.
        if(view instanceof Button)
        {
            // Before the delete is reported, a FrontViewToMove built for this row runs
            // generateRevealAnimate on the front view with 0.0F.
            FrontViewToMove move = new FrontViewToMove(holder.frontView, listView, offset);
            move.generateRevealAnimate(holder.frontView, 0.0F);
            if(listener != null)
            {
                listener.onStaffDelectClick(holder.groupPosition, holder.childPosition);
            }
        }
        else
        {
            // Both callbacks are skipped when no listener has been set.
            if(listener != null)
            {
                listener.onStaffItemClick(holder.groupPosition, holder.childPosition);
            }
        }
    }

    public interface OnStaffDelectClickListener
    {
        void onStaffDelectClick(int groupPosition, int childPosition);
        void onStaffItemClick(int groupPosition, int childPosition);
    }

    private OnStaffDelectClickListener listener;

    public void setOnStaffDelectClickListener(OnStaffDelectClickListener l) {
        listener = l;
    }
}
