/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie- and radar-chart subset the code calls. The charts are plain Views that draw the data they are
 * given.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues = false;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private final float[] mExtraOffsets = new float[4];
    /** Share of each slice drawn, 0..1, driven by animateY. */
    private float mPhaseY = 1f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the data; the legend takes one entry (colour and label) per slice. */
    public void setData(PieData data) {
        mData = data;
        PieDataSet set = data.getDataSet();
        int[] colors = new int[set.getValues().size()];
        String[] labels = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = set.getColor(i);
            labels[i] = set.getValues().get(i).getLabel();
        }
        mLegend.setComputedEntries(colors, labels);
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Text size of the entry labels, in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Grows the slices from nothing to their full size. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getYValueSum() <= 0) {
            return;
        }
        float left = getPaddingLeft() + dp(mExtraOffsets[0]);
        float top = getPaddingTop() + dp(mExtraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(mExtraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]);
        PieDataSet set = mData.getDataSet();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(right - left, bottom - top) / 2;
        if (outside) {
            // room for the value lines around the pie
            radius /= 1 + set.getValueLinePart1Length();
        }
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float sum = mData.getYValueSum();
        float space = set.getSliceSpace();
        float angle = 270f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getValues().size(); i++) {
            float sweep = set.getValues().get(i).getValue() / sum * 360f * mPhaseY;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, angle + space / 2, Math.max(0, sweep - space), true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * 0.55f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * 0.5f, mPaint);
        }

        // values (and labels) in the middle of each slice's ring, or outside at the end of a line
        mPaint.setTextAlign(Paint.Align.CENTER);
        float textRadius = mDrawHole ? radius * 0.75f : radius * 0.6f;
        angle = 270f;
        for (int i = 0; i < set.getValues().size(); i++) {
            PieEntry entry = set.getValues().get(i);
            float sweep = entry.getValue() / sum * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float x = cx + textRadius * cos;
            float y = cy + textRadius * sin;
            if (outside) {
                float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r1 = radius * (1 + set.getValueLinePart1Length());
                float x1 = cx + r1 * cos;
                float y1 = cy + r1 * sin;
                x = x1 + Math.signum(cos) * radius * set.getValueLinePart2Length();
                y = y1;
                mPaint.setColor(set.getValueLineColor());
                mPaint.setStrokeWidth(dp(1));
                canvas.drawLine(cx + r0 * cos, cy + r0 * sin, x1, y1, mPaint);
                canvas.drawLine(x1, y1, x, y, mPaint);
                mPaint.setTextAlign(cos < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            }
            float value = mUsePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
            String text = mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(dp(mData.getValueTextSize()));
            canvas.drawText(text, x, y, mPaint);
            if (mDrawEntryLabels && entry.getLabel() != null) {
                float below = y + mPaint.getFontSpacing();
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(entry.getLabel(), x, below, mPaint);
            }
            angle += sweep;
        }
    }
}
