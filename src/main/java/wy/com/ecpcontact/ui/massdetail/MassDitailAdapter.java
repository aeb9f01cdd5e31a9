/*
 * Shows message-history rows, each with its Crt_Tm time and SMS_Cntnt text, and folds long text to
 * three lines behind a "全文"/"收起" toggle. The fold state of each position is kept in
 * `mTextStateList`. On a row's first bind the text is measured after layout and recorded as
 * collapsed or not overflowing. Later binds reapply the recorded state without measuring again,
 * and the toggle switches between collapsed and expanded. A divider line separates the rows and is
 * hidden on the last one.
 */
package wy.com.ecpcontact.ui.massdetail;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.MassDetail;
import wy.com.ecpcontact.views.RoundImageView;

/**
 * 群发详情消息列表适配器
 */
public class MassDitailAdapter extends BaseAdapter {
    private final int MAX_LINE_COUNT = 3;// 最大显示行数
    // 未知状态
    private final int STATE_UNKNOW = -1;
    // 不需要展开或收起
    private final int STATE_NOT_OVERFLOW = 1;
    // 收起（默认）状态
    private final int STATE_COLLAPSED = 2;
    // 展开状态
    private final int STATE_EXPANDED = 3;
    // 维护一个集合来记录TextView 的状态
    private SparseArray<Integer> mTextStateList;
    private Context context;
    private LayoutInflater inflater;
    private List<MassDetail> list;

    public MassDitailAdapter(Context context, List<MassDetail> list) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mTextStateList = new SparseArray<Integer>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the item layout's root layout params are not applied
            // from the ListView.
            convertView = inflater.inflate(R.layout.item_massdetail, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.expandOrCollapse = (TextView) convertView.findViewById(R.id.tv_expand_or_collapse);
            holder.img_tx = (RoundImageView) convertView.findViewById(R.id.img_tx);
            holder.view_line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MassDetail dto = list.get(position);
        // Positions never measured default to STATE_UNKNOW.
        int state = mTextStateList.get(position, STATE_UNKNOW);
        if (state == STATE_UNKNOW) {
            // Line count is only known after layout, so the check waits for the next pre-draw. The
            // listener removes itself so it runs once, and it returns true so the frame still
            // draws.
            holder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    holder.content.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (holder.content.getLineCount() > MAX_LINE_COUNT) {
                        holder.content.setMaxLines(MAX_LINE_COUNT);
                        holder.expandOrCollapse.setVisibility(View.VISIBLE);
                        holder.expandOrCollapse.setText("全文");
                        mTextStateList.put(position, STATE_COLLAPSED);
                    } else {
                        holder.expandOrCollapse.setVisibility(View.GONE);
                        mTextStateList.put(position, STATE_NOT_OVERFLOW);
                    }
                    return true;
                }
            });
            // Lifting the limit lets getLineCount see the whole text, even when a recycled view
            // was left at three lines by an earlier row.
            holder.content.setMaxLines(Integer.MAX_VALUE);
            holder.content.setText(dto.SMS_Cntnt);
        } else {
            switch (state) {
                case STATE_NOT_OVERFLOW:
                    holder.expandOrCollapse.setVisibility(View.GONE);
                    break;
                case STATE_COLLAPSED:
                    holder.content.setMaxLines(MAX_LINE_COUNT);
                    holder.expandOrCollapse.setVisibility(View.VISIBLE);
                    holder.expandOrCollapse.setText("全文");
                    break;
                case STATE_EXPANDED:
                    holder.content.setMaxLines(Integer.MAX_VALUE);
                    holder.expandOrCollapse.setVisibility(View.VISIBLE);
                    holder.expandOrCollapse.setText("收起");
                    break;
            }
            holder.content.setText(dto.SMS_Cntnt);
        }
        // Re-set on every bind because holders are recycled; it reads the state at click time, so
        // clicks do nothing in the unknown or not-overflow states.
        holder.expandOrCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentState = mTextStateList.get(position, STATE_UNKNOW);
                if (currentState == STATE_COLLAPSED) {
                    holder.content.setMaxLines(Integer.MAX_VALUE);
                    holder.expandOrCollapse.setText("收起");
                    mTextStateList.put(position, STATE_EXPANDED);
                } else if (currentState == STATE_EXPANDED) {
                    holder.content.setMaxLines(MAX_LINE_COUNT);
                    holder.expandOrCollapse.setText("全文");
                    mTextStateList.put(position, STATE_COLLAPSED);
                }
            }
        });

        // Divider on every row but the last: with 3 items, positions 0 and 1 show it and position
        // 2 hides it, and a single row never shows it.
        if (list.size() > 1) {
            if (position == list.size() - 1) {
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }
        } else {
            holder.view_line.setVisibility(View.GONE);
        }

        holder.tv_time.setText(dto.Crt_Tm);

        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView content;
        TextView expandOrCollapse;
        RoundImageView img_tx;
        View view_line;
    }

}
