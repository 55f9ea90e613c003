// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * The library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE, which this stub lacks.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setAdjustXLabels(boolean enabled) {
    }

    public void setPosition(XAxisPosition pos) {
    }
}
