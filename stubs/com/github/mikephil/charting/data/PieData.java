// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the data of a pie chart.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/**
 * A pie holds a single data set.
 */
public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
