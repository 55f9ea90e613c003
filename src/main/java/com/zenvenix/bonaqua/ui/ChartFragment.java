/*
 * Shows two bar charts, one for water and one for weight, covering a Monday-to-Sunday week, and
 * lets the user page one week back or forward. onCreateView inflates the layout, sets the current
 * week's bounds in the startDate and endDate fields, draws both charts through DrawChart and shows
 * the range as a label. The previous and next listeners each shift both fields by seven days,
 * redraw and refresh the label, so the two bounds always move together. The label always shows the
 * same bounds the charts were given.
 */
package com.zenvenix.bonaqua.ui;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.DrawChart;

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Chart Fragment
 *
 */
public class ChartFragment extends Fragment implements Constants {

    String TAG = ChartFragment.class.getName();
    private BarChart barChartWater, barChartWeight;
    private TextView weekIntervalInfo, prevBtn, nextBtn;
    /**
     * The bounds of the displayed week; both click listeners change these Calendar objects in
     * place, and DrawChart receives them on every redraw.
     */
    private Calendar startDate, endDate;
    private Typeface roboto_light;
    private DrawChart drawChart;
    private DataManager dataManager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chart_screen, container, false);

        dataManager = new DataManager(getActivity());
        roboto_light = Typeface.createFromAsset(getActivity().getAssets(), ROBOTO_LIGHT);
        drawChart = new DrawChart(getActivity());

        barChartWater = (BarChart) root.findViewById(R.id.barChartWater);
        barChartWeight = (BarChart) root.findViewById(R.id.barChartWeight);
        weekIntervalInfo = (TextView) root.findViewById(R.id.weekIntervalInfo);
        weekIntervalInfo.setTypeface(roboto_light);

        /*****************************************************************************************
         *                                     WEEK INFO
         *****************************************************************************************/

        startDate = Calendar.getInstance();
        // Setting Monday as the first day before setting DAY_OF_WEEK makes Calendar pick the
        // Monday of the week containing today, so on a Sunday the start moves six days back rather
        // than one day forward.
        startDate.setFirstDayOfWeek(Calendar.MONDAY);
        // Only hour and minute are reset, so seconds and milliseconds keep their values from the
        // current time.
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // dateFormat comes from Constants, which this fragment implements.
        String start = dateFormat.format(startDate.getTime());

        // With Monday first, Sunday is the last day of the same week, so the end is that Sunday at
        // 23:59.
        endDate = Calendar.getInstance();
        endDate.setFirstDayOfWeek(Calendar.MONDAY);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String end = dateFormat.format(endDate.getTime());

        weekIntervalInfo.setText(start + " - " + end);

        prevBtn = (TextView) root.findViewById(R.id.prevBtn);
        prevBtn.setTypeface(roboto_light);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Prev week");
                // The Calendar is wrapped in a Joda DateTime to subtract seven calendar days, and
                // the result is written back into the same Calendar so the Monday-first setting
                // and the shared field stay in place.
                DateTime sDt = new DateTime(startDate);
                DateTime startDays = sDt.minusDays(7);
                startDate.setTime(startDays.toDate());
                DateTime eDt = new DateTime(endDate);
                DateTime endDays = eDt.minusDays(7);
                endDate.setTime(endDays.toDate());


                // A drawing failure is printed and ignored, so the label below still moves to the
                // new week.
                try {
                    drawChart.setWaterBarChart(barChartWater, startDate, endDate);
                    drawChart.setWeightBarChart(barChartWeight, startDate, endDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String start = dateFormat.format(startDate.getTime());
                String end = dateFormat.format(endDate.getTime());
                weekIntervalInfo.setText(start + " - " + end);




            }
        });

        nextBtn = (TextView) root.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(roboto_light);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Next week");
                DateTime sDt = new DateTime(startDate);
                DateTime startDays = sDt.plusDays(7);
                startDate.setTime(startDays.toDate());
                DateTime eDt = new DateTime(endDate);
                DateTime endDays = eDt.plusDays(7);
                endDate.setTime(endDays.toDate());


                // Drawing here is not inside a try block, so an exception from DrawChart ends the
                // handler before the label is updated.
                drawChart.setWaterBarChart(barChartWater, startDate, endDate);
                drawChart.setWeightBarChart(barChartWeight, startDate, endDate);



                String start = dateFormat.format(startDate.getTime());
                String end = dateFormat.format(endDate.getTime());
                weekIntervalInfo.setText(start + " - " + end);


            }
        });


        /*****************************************************************************************
         *                                     CHART
         *****************************************************************************************/



        drawChart.setWaterBarChart(barChartWater, startDate, endDate);
        // The first draw uses the current week's bounds, after both listeners are in place; the
        // water chart is drawn just before this line with the same bounds.
        drawChart.setWeightBarChart(barChartWeight, startDate, endDate);


        // All person logs are read only to write each date and id to the debug log.
        List<PersonLog> logs  = dataManager.getAllPersonLog();
        for(PersonLog p : logs){
            Log.d(TAG, "p " + p.getDate() + " id " + p.getId());
        }

        return root;
    }



}
