package com.symetor.ecpmobilebase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 截图用的滚动容器：setParams 给定内容的宽高后，子控件按该大小测量，
 * 即使容器本身只有屏幕那么高，内容也按完整大小排版
 */
public class MyScrollerView extends ScrollView {
    private int contentWidth;
    private int contentHeight;

    public MyScrollerView(Context context) {
        super(context);
    }

    public MyScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentWidth > 0 && contentHeight > 0 && getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
    }
}
