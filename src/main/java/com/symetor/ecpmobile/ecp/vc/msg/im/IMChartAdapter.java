/*
 * Renders a chat history held in a JSON array as a list of bubbles and builds a transcript from
 * messages the user ticks. getView places each row on the left or right by its "rec" value and
 * shows a timestamp on the first row or after a gap of more than two minutes from the previous
 * row. It also shows a failure marker when "sendType" is 2, and draws a checkbox only while
 * selection mode is on. Ticked rows are tracked by their "muuid" in a shared list. getPlanCn reads
 * that list back against the data to produce the text.
 */
package com.symetor.ecpmobile.ecp.vc.msg.im;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobilecore.comm.BaseAdapterHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IMChartAdapter extends BaseAdapterHelper {

    private String toUser;
    /**
     * Starts at 100 pixels but is always replaced in the constructor, so it only applies to the
     * right-hand bubble as a cap set once per inflated row.
     */
    private int sendMsgMaxWidth = 100;
    /**
     * Holds "muuid" strings in the order they were ticked, at most 10 of them; getPlanCn ignores
     * this order and follows the data order instead.
     */
    private List<String> selectedMsgIds;
    private boolean showCheckBox;

    public IMChartAdapter(Activity activity, JSONArray data, String toUser) {
        super(activity, data);
        this.toUser = toUser;
        selectedMsgIds = new ArrayList<>();
        // The cap is the screen width minus 116 dp, since 50 + 60 × 1.1 = 116. On a 1080-pixel
        // screen at density 3 that is about 1080 − 348 = 732 pixels.
        sendMsgMaxWidth = activity.getResources().getDisplayMetrics().widthPixels - CommHelper.dip2px(activity, 50 + 60 * 1.1f);
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    /**
     * Turning selection mode off drops every ticked id, so re-entering the mode starts empty.
     * notifyDataSetChanged rebinds every row so the checkboxes appear or disappear at once.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        if (!showCheckBox) {
            selectedMsgIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no recycled view; every later step rewrites each
        // view's visibility, because a recycled row keeps the state of the message it last showed.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_im_to, null);
            ViewHolder holder = new ViewHolder();
            holder.msg0 = (TextView) convertView.findViewById(R.id.message_msg0);
            holder.user0 = (ImageView) convertView.findViewById(R.id.message_usericon0);
            holder.msg1 = (TextView) convertView.findViewById(R.id.message_msg1);
            holder.msg1.setMaxWidth(sendMsgMaxWidth);
            holder.msgTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
            holder.user1 = (ImageView) convertView.findViewById(R.id.message_usericon1);
            holder.message_nosend = convertView.findViewById(R.id.message_nosend);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final JSONObject jo = mData.optJSONObject(position);
        String time = jo.optString("time");
        try {
            Date date = TimeHelper.parseStamp(time, 1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String fd = sdf.format(date);

            // The first row always shows its time as long as parsing succeeds.
            if (position == 0) {
                viewHolder.msgTime.setVisibility(View.VISIBLE);
                viewHolder.msgTime.setText(fd);
            }

            if (position > 0) {
                String ptime = mData.optJSONObject(position - 1).optString("time");
                // A separator is shown only when this message is more than 120,000 ms newer than
                // the one above. For example, 10:00:00 followed by 10:02:30 is 150,000 ms apart,
                // so the time shows; 10:00:00 followed by 10:01:30 is not.
                if (TimeHelper.parseStamp(time, 1).getTime() - TimeHelper.parseStamp(ptime, 1).getTime() > 2 * 60 * 1000) {
                    viewHolder.msgTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.msgTime.setVisibility(View.GONE);
                }
                viewHolder.msgTime.setText(fd);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // "rec" 2 puts the text in the left bubble; any other value, including a missing one, uses
        // the right bubble.
        if (jo.optInt("rec") == 2) {
            viewHolder.msg0.setVisibility(View.VISIBLE);
            viewHolder.user0.setVisibility(View.VISIBLE);
            viewHolder.msg1.setVisibility(View.GONE);
            viewHolder.user1.setVisibility(View.GONE);
            viewHolder.msg0.setText(jo.optString("msg"));
        } else {
            viewHolder.msg1.setVisibility(View.VISIBLE);
            viewHolder.user1.setVisibility(View.VISIBLE);
            viewHolder.msg0.setVisibility(View.GONE);
            viewHolder.user0.setVisibility(View.GONE);
            viewHolder.msg1.setText(jo.optString("msg"));
        }


        // 是否显示消息发送失败感叹号
        if (jo.optInt("sendType") == 2) {
            viewHolder.message_nosend.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the bubble stays in the same
            // place whether or not a send failed.
            viewHolder.message_nosend.setVisibility(View.INVISIBLE);
        }

        // The listener is removed before setChecked so that restoring this row's state cannot fire
        // the listener left over from the message this view showed before.
        viewHolder.cb.setOnCheckedChangeListener(null);
        if (showCheckBox) {
            viewHolder.cb.setVisibility(View.VISIBLE);
            // The checked state comes from the shared id list, so a ticked message stays ticked
            // when it scrolls off screen and back.
            viewHolder.cb.setChecked(selectedMsgIds.contains(jo.optString("muuid")));
        } else {
            viewHolder.cb.setVisibility(View.GONE);
            // Clearing the check here runs no listener, since the previous binding's listener
            // has been detached above.
            viewHolder.cb.setChecked(false);
        }
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Once 10 ids are held, checking an 11th row unticks it again. That
                    // setChecked(false) re-enters this listener, which removes an id that was
                    // never added, so the list stays at 10.
                    if (selectedMsgIds.size() >= 10) {
                        Toast.makeText(mContext, "只能上传10条联系计划", Toast.LENGTH_LONG).show();
                        viewHolder.cb.setChecked(false);
                        return;
                    } else {
                        selectedMsgIds.add(jo.optString("muuid"));
                    }
                } else {
                    selectedMsgIds.remove(jo.optString("muuid"));
                }
            }
        });
        return convertView;
    }

    /**
     * Walks the data in display order and adds one line per selected message. "rec" 2 is labelled
     * with toUser, and "rec" 1 with the name from GData. Any other "rec" value is skipped. When
     * nothing is selected, the result is an empty string.
     */
    public String getPlanCn() {
        String plan = "";
        int length = mData.length();
        for (int i = 0; i < length; i++) {
            JSONObject jo = mData.optJSONObject(i);
            String muuid = jo.optString("muuid");
            if (selectedMsgIds.contains(muuid)) {
                int rec = jo.optInt("rec");
                if (rec == 2) {
                    plan += toUser + "：" + jo.optString("msg") + "\n";
                } else if (rec == 1) {
                    plan += GData.getUserName() + "：" + jo.optString("msg") + "\n";
                }
            }
        }
        return plan;
    }

    private class ViewHolder {
        private TextView msg0;/* 左消息 */
        private ImageView user0;/* 左用户头像 */
        private TextView msg1;/* 右消息 */
        private TextView msgTime;/* 发送时间 */
        private ImageView user1; /* 右用户头像 */
        private View message_nosend;  /* 是否发送失败标识 */
        private CheckBox cb;
    }
}
