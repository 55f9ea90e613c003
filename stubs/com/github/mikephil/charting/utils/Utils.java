// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the library's helper class.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/**
 * Only keeps the resources the app hands over at start; the plain charts need nothing else.
 */
public abstract class Utils {
    private static Resources resources;

    public static void init(Resources res) {
        resources = res;
    }
}
