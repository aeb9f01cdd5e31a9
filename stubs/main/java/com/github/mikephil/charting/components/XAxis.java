/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie- and radar-chart subset the code calls. The charts are plain Views that draw the data they are
 * given.
 */
package com.github.mikephil.charting.components;

/** The axis of the entries' positions (on a radar chart, the spokes). */
public class XAxis extends AxisBase {
}
