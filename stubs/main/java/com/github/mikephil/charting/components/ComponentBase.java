/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie- and radar-chart subset the code calls. The charts are plain Views that draw the data they are
 * given.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Text size, in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** Space between the component and what it labels, in dp. */
    public void setXOffset(float offset) {
        mXOffset = offset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setYOffset(float offset) {
        mYOffset = offset;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
