/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie- and radar-chart subset the code calls. The charts are plain Views that draw the data they are
 * given.
 */
package com.github.mikephil.charting.components;

/** The chart's description text (shown unless disabled). */
public class Description extends ComponentBase {
    private String mText = "";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
