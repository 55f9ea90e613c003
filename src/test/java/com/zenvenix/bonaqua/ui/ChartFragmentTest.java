/*
 * Checks the weekly water and weight bar charts opened from the drawer. The test seeds a setup,
 * sets today's water, and writes three logs dated in the previous Monday-to-Sunday week through
 * log(). It then opens the chart screen and reads each bar back as index, value and colour through
 * bars(). Bar colours are matched against four weight colour resources, so each bar is named by
 * its band. Pressing previous shows last week's interval and bars. Pressing next twice reaches an
 * empty following week.
 */
package com.zenvenix.bonaqua.ui;

import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.zenvenix.bonaqua.AppTestSupport;
import com.zenvenix.bonaqua.MainActivity;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.PersonLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zenvenix.bonaqua.utils.Constants.dateFormat;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the weekly water and weight bar charts, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ChartFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.forgetDatabaseHelper();
    }

    private static void log(DataManager dm, Calendar day, float weight, float litre, float percent) {
        // The new log is assumed to be the last element of getAllPersonLog. Its water litre and
        // percent are set and then written back with updatePersonLog.
        dm.createPersonLogData(175, weight, day);
        PersonLog p = dm.getAllPersonLog().get(dm.getAllPersonLog().size() - 1);
        p.setCurrentWaterLitre(litre);
        p.setCurrentWaterPercent(percent);
        dm.updatePersonLog(p);
    }

    /** Each bar as "day index:value:colour resource". */
    private static List<String> bars(BarChart chart) {
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        List<String> out = new ArrayList<>();
        int[] bands = {R.color.weightUnderweight, R.color.weightNormal, R.color.weightOverweight, R.color.weightObese};
        // Each entry's colour is compared with all four bands. An entry matching none is dropped,
        // and one matching two would be listed twice.
        for (int i = 0; i < set.getEntryCount(); i++)
            for (int band : bands)
                if (chart.getResources().getColor(band) == set.getColors().get(i))
                    out.add(set.getYVals().get(i).getXIndex() + ":" + set.getYVals().get(i).getVal() + ":" + band);
        return out;
    }

    @Test
    public void weekChartsShowStoredLogsMondayFirstAndMoveByWeek() {
        DataManager dm = AppTestSupport.seedSetup(RuntimeEnvironment.getApplication(), 0, 175, 70, 0);
        PersonLog today = dm.getDailyPersonLog();
        today.setCurrentWaterLitre(3000);
        today.setCurrentWaterPercent(107);
        dm.updatePersonLog(today);
        // Last week, stored Sunday first: no water on Sunday; percent bands under 40 and 40 to 80;
        // BMI bands underweight, overweight and obese.
        Calendar monday = Calendar.getInstance();
        // With Monday as the first day, setting DAY_OF_WEEK to MONDAY moves to this week's Monday,
        // and minus 7 lands on last week's Monday. Hour 12 keeps the day arithmetic away from
        // midnight.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 12);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.add(Calendar.DAY_OF_YEAR, -7);
        Calendar day = (Calendar) monday.clone();
        // Monday plus 6 is last week's Sunday, the end of the interval text. It is logged with
        // zero water.
        day.add(Calendar.DAY_OF_YEAR, 6);
        log(dm, day, 95, 0, 0);
        String lastWeek = dateFormat.format(monday.getTime()) + " - " + dateFormat.format(day.getTime());
        // Sunday minus 4 is Wednesday, index 2 in a Monday-first week.
        day.add(Calendar.DAY_OF_YEAR, -4);
        log(dm, day, 80, 2000, 60);
        log(dm, monday, 50, 1000, 35);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_chart).performClick();
        shadowOf(getMainLooper()).idle();
        BarChart water = (BarChart) activity.findViewById(R.id.barChartWater);
        BarChart weight = (BarChart) activity.findViewById(R.id.barChartWeight);
        // Maps Calendar's Sunday=1 to Saturday=7 onto a Monday-first index: Monday gives
        // (2+5)%7=0, and Sunday gives (1+5)%7=6.
        int index = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Today's 3000 ml at 107 percent falls in weightNormal, as does 70 kg at 175 cm (BMI about
        // 22.9).
        assertEquals(List.of(index + ":3000.0:" + R.color.weightNormal), bars(water));
        assertEquals(List.of(index + ":70.0:" + R.color.weightNormal), bars(weight));
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.days)), water.getData().getXVals());

        activity.findViewById(R.id.prevBtn).performClick();
        TextView interval = (TextView) activity.findViewById(R.id.weekIntervalInfo);
        assertEquals(lastWeek, interval.getText().toString());
        // Water colours follow percent: 35 gives weightObese and 60 gives weightOverweight.
        // Sunday's zero litres yields no bar.
        assertEquals(List.of("0:1000.0:" + R.color.weightObese, "2:2000.0:" + R.color.weightOverweight), bars(water));
        // The weight bands follow BMI at 175 cm: 50 kg is about 16.3, 80 kg about 26.1 and 95 kg
        // about 31.0.
        assertEquals(List.of("0:50.0:" + R.color.weightUnderweight, "2:80.0:" + R.color.weightOverweight,
                "6:95.0:" + R.color.weightObese), bars(weight));

        activity.findViewById(R.id.nextBtn).performClick();
        activity.findViewById(R.id.nextBtn).performClick();
        // From last week, two next presses reach next week. Monday moves 14 days, and day, now
        // Wednesday, moves 18 days to next week's Sunday.
        monday.add(Calendar.DAY_OF_YEAR, 14);
        day.add(Calendar.DAY_OF_YEAR, 18);
        assertEquals(dateFormat.format(monday.getTime()) + " - " + dateFormat.format(day.getTime()), interval.getText().toString());
        // No logs exist for next week, so neither chart has any coloured bar.
        assertEquals(List.of(), bars(water));
        assertEquals(List.of(), bars(weight));
    }
}
