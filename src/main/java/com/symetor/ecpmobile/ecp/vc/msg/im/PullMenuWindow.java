/*
 * Shows a pop-up menu of five entries. Each entry reports a fixed index from 0 to 4, in layout
 * order from upload plan list through appraise, to the listener given to the constructor, and then
 * closes the pop-up. If that listener is null, a tap on any entry does nothing and the pop-up
 * stays open. The window sizes itself to its content and accepts touches both inside and outside
 * it.
 */
package com.symetor.ecpmobile.ecp.vc.msg.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.symetor.ecpmobile.ecp.R;

public class PullMenuWindow extends PopupWindow {

    private OnMenuItemClickListener listener;

    public PullMenuWindow(Context context, final OnMenuItemClickListener listener) {
        // Both dimensions wrap the inflated layout, so the pop-up is only as large as its entries.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_pull_menu, null);
        contentView.findViewById(R.id.tv_upload_plan_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so it can still read the pop-up's state
                    // while handling index 0.
                    listener.onClick(0);
                    dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_order_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(1);
                    dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_financial_planning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(2);
                    dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_investment_portfolio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(3);
                    dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_appraise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(4);
                    dismiss();
                }
            }
        });

        // The content view must be set before the pop-up is shown, or there is nothing to display.
        setContentView(contentView);
        setTouchable(true);
        // Touches outside the pop-up are accepted and not passed to the window behind it.
        setOutsideTouchable(true);
    }

    public interface OnMenuItemClickListener {
        /**
         * Receives 0 to 4 in the order of the menu entries; no other value is ever sent.
         */
        void onClick(int position);
    }
}
