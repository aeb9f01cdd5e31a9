/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie- and radar-chart subset the code calls. The charts are plain Views that draw the data they are
 * given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/**
 * A web of spokes, one per entry, with each data set drawn as a polygon over it; the x axis labels
 * the spokes, the y axis gives the value range from the centre out.
 */
public class RadarChart extends View {
    private RadarData mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis();
    private boolean mRotationEnabled = true;
    private float mWebLineWidth = 1.5f;
    private float mWebLineWidthInner = 0.75f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the data; the legend takes one entry (colour and label) per data set. */
    public void setData(RadarData data) {
        mData = data;
        int[] colors = new int[data.getDataSets().size()];
        String[] labels = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = data.getDataSets().get(i).getColor();
            labels[i] = data.getDataSets().get(i).getLabel();
        }
        mLegend.setComputedEntries(colors, labels);
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Width of the spokes, in dp. */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    /** Width of the inner rings, in dp. */
    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mData == null ? 0 : mData.getMaxEntryCount();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        // the legend, on the right of the chart or below it
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        float box = mPaint.getTextSize();
        float line = mPaint.getFontSpacing() + dp(mLegend.getYEntrySpace());
        if (mLegend.isEnabled()) {
            String[] labels = mLegend.getLabels();
            boolean onRight = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
            float width = 0;
            for (String label : labels) {
                width = Math.max(width, box + dp(mLegend.getXEntrySpace()) + mPaint.measureText(String.valueOf(label)));
            }
            float x = onRight ? right - width : left;
            float y = onRight ? top : bottom - line;
            for (int i = 0; i < labels.length; i++) {
                mPaint.setColor(mLegend.getColors()[i]);
                canvas.drawRect(x, y, x + box, y + box, mPaint);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(String.valueOf(labels[i]), x + box + dp(mLegend.getXEntrySpace()), y + box, mPaint);
                if (onRight) {
                    y += line;
                } else {
                    x += width;
                }
            }
            if (onRight) {
                right -= width + dp(mLegend.getXOffset());
            } else {
                bottom -= line + dp(mLegend.getYOffset());
            }
        }

        // the description, bottom right
        if (mDescription.isEnabled() && mDescription.getText().length() > 0) {
            mPaint.setTextSize(dp(mDescription.getTextSize()));
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), right, bottom, mPaint);
            bottom -= mPaint.getFontSpacing();
        }

        // room for the spoke labels
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float labelRoom = mXAxis.isDrawLabelsEnabled() ? mPaint.getFontSpacing() * 2 : 0;
        float radius = Math.min(right - left, bottom - top) / 2 - labelRoom;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;

        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (IRadarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getValues().size(); i++) {
                dataMin = Math.min(dataMin, set.getValues().get(i).getValue());
                dataMax = Math.max(dataMax, set.getValues().get(i).getValue());
            }
        }
        float min = mYAxis.getAxisMinimum(Math.min(0, dataMin));
        float max = mYAxis.getAxisMaximum(dataMax);
        float range = max - min > 0 ? max - min : 1;

        // the web: spokes, then the inner rings
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i, count), pointY(cy, radius, i, count), mPaint);
        }
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidthInner));
        int rings = Math.max(1, mYAxis.getLabelCount() - 1);
        for (int r = 1; r <= rings; r++) {
            polygon(cx, cy, radius * r / rings, count, null, 0, 0);
            canvas.drawPath(mPath, mPaint);
        }

        // the data sets
        for (IRadarDataSet set : mData.getDataSets()) {
            float[] values = new float[set.getValues().size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = set.getValues().get(i).getValue();
            }
            polygon(cx, cy, radius, count, values, min, range);
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(mPath, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(mPath, mPaint);
            if (mData.isDrawValuesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(dp(mData.getValueTextSize()));
                mPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < values.length; i++) {
                    float r = radius * Math.max(0, values[i] - min) / range;
                    canvas.drawText(mYAxis.getFormattedLabel(values[i]), pointX(cx, r, i, count), pointY(cy, r, i, count), mPaint);
                }
            }
        }

        // the labels: spokes outside the web, values up the first spoke
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            float r = radius + mPaint.getFontSpacing() / 2 + dp(mXAxis.getXOffset());
            for (int i = 0; i < count; i++) {
                canvas.drawText(mXAxis.getFormattedLabel(i), pointX(cx, r, i, count),
                        pointY(cy, r, i, count) + mPaint.getTextSize() / 2 + dp(mXAxis.getYOffset()), mPaint);
            }
        }
        if (mYAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mYAxis.getTextColor());
            mPaint.setTextSize(dp(mYAxis.getTextSize()));
            for (int r = 0; r <= rings; r++) {
                canvas.drawText(mYAxis.getFormattedLabel(min + range * r / rings), cx, cy - radius * r / rings, mPaint);
            }
        }
    }

    /** Spoke i of count, clockwise from the top. */
    private static float pointX(float cx, float r, int i, int count) {
        return cx + r * (float) Math.sin(2 * Math.PI * i / count);
    }

    private static float pointY(float cy, float r, int i, int count) {
        return cy - r * (float) Math.cos(2 * Math.PI * i / count);
    }

    /** Puts into mPath a ring at radius r, or (values given) the polygon of the values. */
    private void polygon(float cx, float cy, float r, int count, float[] values, float min, float range) {
        mPath.reset();
        int n = values == null ? count : values.length;
        for (int i = 0; i < n; i++) {
            float ri = values == null ? r : r * Math.max(0, values[i] - min) / range;
            float x = pointX(cx, ri, i, count);
            float y = pointY(cy, ri, i, count);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }
}
