/*
 * Stand-in for MPAndroidChart (com.github.PhilJay, v3.0.x API), which no Maven registry serves:
 * the pie- and radar-chart subset the code calls. The charts are plain Views that draw the data they are
 * given.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colour sets for data sets. */
public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(0x90, 0xCA, 0xF9), Color.rgb(0xA5, 0xD6, 0xA7), Color.rgb(0xFF, 0xE0, 0x82),
            Color.rgb(0xFF, 0xAB, 0x91), Color.rgb(0xCE, 0x93, 0xD8)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(0xF4, 0x43, 0x36), Color.rgb(0xFF, 0x98, 0x00), Color.rgb(0xFF, 0xEB, 0x3B),
            Color.rgb(0x4C, 0xAF, 0x50), Color.rgb(0x21, 0x96, 0xF3)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(0x9C, 0x27, 0xB0), Color.rgb(0x00, 0xBC, 0xD4), Color.rgb(0x8B, 0xC3, 0x4A),
            Color.rgb(0xFF, 0x57, 0x22), Color.rgb(0x3F, 0x51, 0xB5)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(0xB2, 0xDF, 0xDB), Color.rgb(0x80, 0xCB, 0xC4), Color.rgb(0x4D, 0xB6, 0xAC),
            Color.rgb(0x26, 0xA6, 0x9A), Color.rgb(0x00, 0x96, 0x88)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(0xF8, 0xBB, 0xD0), Color.rgb(0xD1, 0xC4, 0xE9), Color.rgb(0xC5, 0xCA, 0xE9),
            Color.rgb(0xB3, 0xE5, 0xFC), Color.rgb(0xDC, 0xED, 0xC8)
    };

    /** A light blue. */
    public static int getHoloBlue() {
        return Color.rgb(0x33, 0xB5, 0xE5);
    }
}
