// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): turns a value into its label.
package com.github.mikephil.charting.utils;

/**
 * Formats a chart value for display.
 */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
