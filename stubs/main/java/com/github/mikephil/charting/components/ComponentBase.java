/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie-chart subset the code calls. PieChart is a plain View that draws the data it is given.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
