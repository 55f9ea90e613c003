// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a labelled list of entries.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its entries, label and colours; the value style setters do nothing.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> yVals;
    private final String label;
    /**
     * The list starts empty here, while the library gives a new data set one default colour.
     */
    private final List<Integer> colors = new ArrayList<Integer>();

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<T>() : yVals;
        this.label = label;
    }

    public List<T> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public String getLabel() {
        return label;
    }

    /** Replaces the colours, one per entry in order. */
    public void setColors(int[] colors) {
        this.colors.clear();
        for (int c : colors)
            this.colors.add(c);
    }

    /** Replaces the colours with a single one. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTypeface(Typeface tf) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setHighLightColor(int color) {
    }
}
