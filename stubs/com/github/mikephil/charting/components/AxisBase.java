// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): base of the chart axes.
package com.github.mikephil.charting.components;

/**
 * Axis style setters; they do nothing.
 */
public abstract class AxisBase extends ComponentBase {
    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }
}
