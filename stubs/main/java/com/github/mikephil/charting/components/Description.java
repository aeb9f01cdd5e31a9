/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie-chart subset the code calls. PieChart is a plain View that draws the data it is given.
 */
package com.github.mikephil.charting.components;

/** The chart's description text (shown unless disabled). */
public class Description extends ComponentBase {
}
