// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): one value at one x index.
package com.github.mikephil.charting.data;

/**
 * A value and the index of its x label.
 */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + xIndex + " val: " + val;
    }
}
