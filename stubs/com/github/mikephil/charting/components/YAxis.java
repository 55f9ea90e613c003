// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a y axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {
    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setStartAtZero(boolean enabled) {
    }
}
