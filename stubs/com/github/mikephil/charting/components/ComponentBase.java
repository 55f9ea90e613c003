// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): base of legend and axes.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * Style setters shared by the legend and the axes; they do nothing.
 */
public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTypeface(Typeface tf) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
