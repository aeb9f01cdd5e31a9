package com.symetor.ecpmobile.ecp.views.utils;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的虚线分割线：每行下方一条 1 像素宽的虚线，最后一行除外，color 为颜色
 */
public class DashlineItemDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashlineItemDivider(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            float y = child.getBottom() + lp.bottomMargin + 0.5f;
            path.reset();
            path.moveTo(parent.getPaddingLeft(), y);
            path.lineTo(parent.getWidth() - parent.getPaddingRight(), y);
            c.drawPath(path, paint);
        }
    }
}
