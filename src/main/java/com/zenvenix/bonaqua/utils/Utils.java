/*
 * Static helpers that return the current date and turn numbers into display strings.
 */
package com.zenvenix.bonaqua.utils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    public static Date getTodayDate() {
        return Calendar.getInstance().getTime();
    }

    public static String getFormattedValue(float value) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(value);
    }

    public static String getTimeFormat(float duration) {
        // Milliseconds are truncated to whole seconds, so 125500 gives 125, which splits into 2
        // minutes and 05 seconds and returns "2:05".
        int dur = (int) (duration / 1000.0F);
        int min = dur / 60;
        int sec = dur % 60;
        String s_sec = String.format("%02d", sec);
        return String.valueOf(min) + ":" + s_sec;
    }

    public static String getSecondToHour(int totalSecond) {
        // Integer division drops partial hours, so 7199 seconds gives "01".
        int hour = totalSecond / 3600;
        String sHour = String.format("%02d", hour);
        return sHour;
    }
}
