/*
 * Shows a list of TextData items as a side panel pinned to the top-start corner, sized from the
 * landscape orientation of the display. Rows are stacked vertically with coloured dividers. A tap
 * passes the row's content string to the listener. Every dismissal also calls the listener's
 * onDismiss, so both callbacks share one listener.
 */
package com.symetor.ecpmobile.ecp.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.video_record.TextData;
import com.symetor.ecpmobile.ecp.video_record.VideoTextAdapter;
import com.symetor.ecpmobile.ecp.views.utils.RecyclerViewDivider;
import com.symetor.ecpmobilecore.util.DeviceUtil;

import java.util.List;

public class VideoTextItemWindow extends PopupWindow {
    private Context context;
    private OnItemClickListener listener;
    private View parentView;

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private final RecyclerView rc;
    List<TextData> datas;
    private final VideoTextAdapter adapter;

    @Override
    public void dismiss() {
        // onDismiss runs only after the popup has closed, and it runs for every path that calls
        // dismiss.
        super.dismiss();
        if (listener!=null){
            listener.onDismiss();
        }
    }

    public VideoTextItemWindow(Context context, View parent, List<TextData> textData) {
        this.context = context;
        parentView = parent;
        datas = textData;
        int width = DeviceUtil.getDisplayWidth(context);
        int height = DeviceUtil.getDisplayHeight(context);
        // Swaps so width is always the longer side, e.g. a 1080x1920 portrait display gives a
        // 480x1080 panel.
        if (width < height) {
            width = DeviceUtil.getDisplayHeight(context);
            height = DeviceUtil.getDisplayWidth(context);
        }
        setWidth(width / 4);
        setHeight(height);
        final View popview = LayoutInflater.from(context).inflate(R.layout.video_text_item_window, null);

        rc = popview.findViewById(R.id.lv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(linearLayoutManager);
        RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL,
                2, context.getResources().getColor(R.color.video_text_item_divider));
        rc.addItemDecoration(dividerItemDecoration);
        adapter = new VideoTextAdapter(context, textData);
        adapter.setListener(new VideoTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (VideoTextItemWindow.this.listener != null)
                    VideoTextItemWindow.this.listener.onClick(textData.get(position).getContent());
            }
        });
        rc.setAdapter(adapter);
        setContentView(popview);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.video_text_list);
    }

    public void show() {
        // Guard so a second call does not show the panel again while it is open.
        if (isShowing()) {
            return;
        }
        showAtLocation(parentView,Gravity.TOP|Gravity.START,0,0);
    }

    public interface OnItemClickListener {
        void onClick(String str);
        void onDismiss();
    }
}
