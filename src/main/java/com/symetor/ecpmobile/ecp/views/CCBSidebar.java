/*
 * Draws a vertical index bar, one string per row from sections. While the user touches or drags
 * along it, the touch height maps to a row index, that row is highlighted and the group with the
 * same index is selected in the linked ExpandableListView. Rows share the height evenly, capped at
 * 20 dp, and the column is centred vertically. onDraw computes the row height and offset that
 * sectionForPoint reuses, so touches depend on an earlier draw. setLetter must be called before
 * any touch, since the list view is only set there.
 */
package com.symetor.ecpmobile.ecp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.symetor.ecpmobilecore.util.CommHelper;

public class CCBSidebar extends View {
    public CCBSidebar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CCBSidebar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    private String[] sections;
    private Context context;
    private Paint paint;
    private ExpandableListView listView;
    private float height;
    private int maxHeight = 0;
    /**
     * -1 highlights no row until the first touch.
     */
    private int selectIndex = -1;


    public void setLetter(String[] letter, ExpandableListView listView) {
        this.sections = letter;
        this.listView = listView;
        postInvalidate();
    }

    private void init() {
        sections = new String[0];
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#8C8C8C"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 16 scaled pixels, with 0.5 added before use.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        maxHeight = CommHelper.dip2px(context, 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.length == 0) {
            return;
        }
        float x = getWidth() / 2;
        // Integer division, then capped. For example, 800 px tall with 10 sections gives 80,
        // capped to 60 at density 3, so offset is (800 - 600) / 2 = 100.
        height = getHeight() / sections.length;
        if (height > maxHeight) {
            height = maxHeight;
        }
        offset = (int) ((getHeight() - height * sections.length) / 2);
        for (int i = sections.length - 1; i > -1; i--) {
            if (i == selectIndex) {
                paint.setColor(0xff097fe0);
                // Row i's baseline sits at the bottom of its row, offset + height * (i + 1).
                canvas.drawText(sections[i], x, offset + height * (1 + i), paint);
            } else {
                paint.setColor(0xff8C8C8C);
                canvas.drawText(sections[i], x, offset + height * (1 + i), paint);
            }
        }

    }

    private int offset = 0;

    private int sectionForPoint(float y) {
        // Reverses the layout: with offset 100 and height 60, y = 175 gives row 1. Results outside
        // the array are clamped to the first or last row.
        selectIndex = (int) ((y - offset) / height);
        if (selectIndex < 0) {
            selectIndex = 0;
        }
        if (selectIndex > sections.length - 1) {
            selectIndex = sections.length - 1;
        }

        postInvalidate();
        return selectIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move pick a row, up and cancel set the background transparent; returning true
        // keeps the rest of the gesture coming here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setHeaderTextAndscroll(event);
                return true;
            case MotionEvent.ACTION_UP:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            case MotionEvent.ACTION_MOVE:
                setHeaderTextAndscroll(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setHeaderTextAndscroll(MotionEvent event) {
        int seciton = sectionForPoint(event.getY());
        listView.setSelectedGroup(seciton);

    }


}
