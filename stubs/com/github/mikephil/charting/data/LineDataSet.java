// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the points of a line chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawCubic(boolean enabled) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleColor(int color) {
    }
}
