/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie- and radar-chart subset the code calls. The charts are plain Views that draw the data they are
 * given.
 */
package com.github.mikephil.charting.components;

/** The chart's legend (shown unless disabled): one colour and label per entry of the chart's data. */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, BELOW_CHART_LEFT
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private int[] mColors = new int[0];
    private String[] mLabels = new String[0];

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    /** Space between entries, in dp. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    /** Set by the chart from its data each time the data is set. */
    public void setComputedEntries(int[] colors, String[] labels) {
        mColors = colors;
        mLabels = labels;
    }

    public int[] getColors() {
        return mColors;
    }

    public String[] getLabels() {
        return mLabels;
    }
}
