/*
 * Loading overlay whose layout depends on type. Type 0 inflates one layout; any other value
 * inflates a second layout and adds a translucent dark background. It registers an empty click
 * listener on itself, which makes it clickable, so taps are consumed instead of reaching the views
 * beneath. The count field is only stored and returned for callers.
 */
package com.symetor.ecpmobile.ecp.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;

/**
  * description: 加载动画
  */
public class LoadingLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private final TextView tvTips;
    private int count = 0;
    private int timeout;
    private int type;

    public LoadingLayout(Context context, String msg,
                         int type) {
        super(context);
        this.context = context;
        this.type = type;
        if (type == 0) {
            LayoutInflater.from(context).inflate(
                    R.layout.loading_view_layout, this);
        } else {
            LayoutInflater.from(context).inflate(
                    R.layout.loading_view_layout_1, this);
            // An alpha of 0x88 (136 of 255) makes the dark grey about half transparent.
            setBackground(new ColorDrawable(0x88222222));
        }

        tvTips = (TextView) findViewById(R.id.tv_tips);
        // A null or empty msg keeps the layout's default tip text.
        if (!TextUtils.isEmpty(msg)) {
            tvTips.setText(msg);
        }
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

    // 拦截点击，不做处理
    @Override
    public void onClick(View v) {
    }

    /**
     * description: 设置动画提示文字
     *
     * @param text: 提示文字
     */
    public void setLoadingViewText(String text) {
        tvTips.setText(text);
    }


    /**
     * Appends another copy of the chosen layout to the existing children. It does not update type
     * or the background, and tvTips still refers to the first inflated text view.
     */
    public void inflateView(int type) {
        if (type == 0) {
            LayoutInflater.from(context).inflate(
                    R.layout.loading_view_layout, this);
        } else {
            LayoutInflater.from(context).inflate(
                    R.layout.loading_view_layout_1, this);
        }
    }
}
