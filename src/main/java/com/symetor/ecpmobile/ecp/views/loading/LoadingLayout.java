/*
 * Loading overlay that inflates one of two layouts, chosen by type, and shows a tip in its tv_tips
 * view. Type 0 uses the plain layout; any other type uses the alternate layout over a
 * semi-transparent dark background.
 */
package com.symetor.ecpmobile.ecp.views.loading;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;

public class LoadingLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private final TextView tvTips;
    private int type;
    private int count = 0;
    private int timeout;

    public LoadingLayout(Context context, String tips, int type) {
        super(context);
        this.context = context;
        this.type = type;
        if (type == 0) {
            LayoutInflater.from(context).inflate(R.layout.loading_view_layout, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.loading_view_layout_1, this);
            // The top byte, 0x88, is the alpha, so the dark grey is about half transparent.
            setBackground(new ColorDrawable(0x88222222));
        }
        tvTips = (TextView) findViewById(R.id.tv_tips);
        // A null or empty tip keeps whatever text the inflated layout defines.
        if (!TextUtils.isEmpty(tips)) tvTips.setText(tips);
        // Registering a listener makes the layout clickable, so the empty onClick consumes touches
        // instead of letting them reach views behind it.
        setOnClickListener(this);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setLoadingViewText(String tip) {
        tvTips.setText(tip);
    }

    /**
     * Adds the chosen layout as extra children without removing existing ones or changing the
     * background; tvTips still points to the view found in the constructor.
     */
    public void inflateView(int type) {
        if (type == 0) {
            LayoutInflater.from(context).inflate(R.layout.loading_view_layout, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.loading_view_layout_1, this);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
