/*
 * Fills MPAndroidChart charts from stored logs: weekly water and weight bar charts, two daily
 * water pie charts and a weekly running-challenge line chart. Each chart method reads its data
 * through the DataManager built in the constructor, maps each record's date to a Monday-first
 * weekday slot, and picks entry colors from app resources. The constructor also fixes this week's
 * Monday start and Sunday end, which only the line chart reads; the bar charts take their own
 * range as parameters. setLineChart must run before invalidateLineChart, because it stores the
 * left axis and weekday labels that the second call reads, and each invalidateLineChart call
 * rebuilds the line data from scratch.
 */
package com.zenvenix.bonaqua.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.RunningChallenge;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements Constants so ROBOTO_THIN, ML, ANIM_DURATION, the water and weight status ids and the
 * challenge block ids can be used unqualified.
 */
public class DrawChart implements Constants{
    String TAG = DrawChart.class.getName();

    private Typeface roboto_thin;
    private Context context;

    /**
     * Left axis of the line chart, stored by setLineChart so invalidateLineChart can replace its
     * value formatter; null until setLineChart has run.
     */
    YAxis yAxis;

    /**
     * Weekday labels from resources; the bar charts put Monday's entries at x index 0 under
     * days[0], and the line chart uses every label in the array.
     */
    private String[] days;
    /**
     * Bounds of the current week, set once in the constructor and read only by
     * invalidateLineChart; the bar chart methods take parameters of the same names that shadow
     * them.
     */
    private Calendar startDate, endDate;
    /**
     * Used both to format the query bounds and to parse each RunningChallenge date string, so a
     * stored date must follow yyyy/MM/dd to be placed on the line chart.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * X labels for the line chart, filled by setLineChart.
     */
    private ArrayList<String> xLineChartVals;
    private DataManager dataManager;

    /**
     * Creates the DataManager and loads the font and weekday labels once, so every chart method
     * reuses them.
     */
    public DrawChart(Context context) {
        this.context = context;
        dataManager = new DataManager(context);
        roboto_thin = Typeface.createFromAsset(context.getAssets(), ROBOTO_THIN);

        days = context.getResources().getStringArray(R.array.days);
        startDate = Calendar.getInstance();
        // Must come before the DAY_OF_WEEK set: with Monday as the first day, setting MONDAY lands
        // on this week's Monday even when today is Sunday, rather than moving to the following
        // day.
        startDate.setFirstDayOfWeek(Calendar.MONDAY);
        startDate.set(Calendar.HOUR, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        endDate = Calendar.getInstance();
        // Same Monday-first rule, so setting SUNDAY moves forward to the last day of this week,
        // giving a Monday to Sunday range.
        endDate.setFirstDayOfWeek(Calendar.MONDAY);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    }

    /**
     * create report of weekly user's water consumption
     * @param mChart : BarChart object is references form activity
     */
    public void setWaterBarChart(BarChart mChart, Calendar startDate, Calendar endDate) {
        mChart.setDrawValueAboveBar(true);
        mChart.setDescription("");
        mChart.setMaxVisibleValueCount(8);
        mChart.setDrawGridBackground(false);
        mChart.setDescriptionTypeface(roboto_thin);
        XAxis xl = mChart.getXAxis();
        xl.setTypeface(roboto_thin);
        xl.setDrawGridLines(false);
        mChart.getAxisRight().setEnabled(false);

        YAxis yl = mChart.getAxisLeft();
        // Axis labels show at most one decimal, e.g. 1.5 stays 1.5 and 2.0 prints as 2.
        yl.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return new DecimalFormat("0.#").format(value);
            }
        });
        yl.setDrawGridLines(false);



        int count = 7; // Number of bar
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add(days[i]);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        int[] COLORS = new int[count];

        // Logs within the given bounds; each one is matched below to a weekday slot.
        List<PersonLog> personLogList = dataManager.getPersonLogByWeek(startDate, endDate);

        int dayNum, colorIterator = 0;
        try {
            // Walks days Monday (1) to Sunday (7) and scans every log for each, so bars are
            // appended in weekday order and colorIterator counts entries, not days; several logs
            // on one weekday each add a bar at the same x position.
            for(int day = 1; day <= count ; day++){
                for(PersonLog p : personLogList){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(p.getDate());
                    // DAY_OF_WEEK runs Sunday 1 to Saturday 7; subtracting one and mapping 0 to 7
                    // makes Monday 1 and Sunday 7, e.g. a Wednesday log gives 4 - 1 = 3 and its
                    // bar goes at x index 2.
                    dayNum = calendar.get(Calendar.DAY_OF_WEEK)-1;
                    if(dayNum == 0)
                        dayNum = 7;
                    if(day == dayNum){
                    // A log with no positive litre value adds no bar and does not advance
                    // colorIterator, so the next bar takes the next color slot.
                    if(p.getCurrentWaterLitre() > 0){
                        // The bands are 0 to under 40, 40 to under 80, and 80 and up. A negative
                        // percent matches no band, so its slot keeps the value 0.
                        float waterPercent = p.getCurrentWaterPercent();
                        // Bar height is the litre value and its x index is day - 1, matching
                        // days[day - 1] in xVals.
                        yVals1.add(new BarEntry(p.getCurrentWaterLitre(), day-1));
                        Log.d(TAG, waterPercent + "");
                        if(waterPercent >= WATER_STATUS_LOW && waterPercent < WATER_STATUS_AVG)
                            COLORS[colorIterator] = context.getResources().getColor(R.color.weightObese);
                        else if(waterPercent >= WATER_STATUS_AVG && waterPercent < WATER_STATUS_GOOD)
                            COLORS[colorIterator] = context.getResources().getColor(R.color.weightOverweight);
                        else if(waterPercent >= WATER_STATUS_GOOD)
                            COLORS[colorIterator] = context.getResources().getColor(R.color.weightNormal);
                        colorIterator++;
                    }

                    }
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException e){
            Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();

        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setBarSpacePercent(35f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        set1.setHighLightColor(Color.WHITE);
        try{
            // COLORS[k] colors the k-th added bar, so slots after the last entry stay 0; if
            // setColors throws, every bar falls back to the normal color.
            set1.setColors(COLORS);
        }
        catch (Exception e){
            set1.setColor(context.getResources().getColor(R.color.weightNormal));
        }

        dataSets.add(set1);

        // The seven xVals give the chart a fixed week of slots even when few entries exist.
        BarData data = new BarData(xVals, dataSets);
        // Bar value labels use the same one-decimal pattern as the axis.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return new DecimalFormat("0.#").format(value);
            }
        });
        mChart.setData(data);

        mChart.animateY(ANIM_DURATION);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Builds a weekly weight bar chart for the given range, one bar per log colored by its BMI
     * category.
     */
    public void setWeightBarChart(BarChart mChart, Calendar startDate, Calendar endDate) {
        // This outer try ends the method silently on any exception, while the inner one around the
        // log loop shows the error toast and lets drawing continue.
        try {
            mChart.setDrawValueAboveBar(true);
            mChart.setDescription("");
            mChart.setMaxVisibleValueCount(8);
            mChart.setDrawGridBackground(false);
            mChart.setDescriptionTypeface(roboto_thin);


            XAxis xl = mChart.getXAxis();
            xl.setDrawGridLines(false);
            xl.setTypeface(roboto_thin);


            mChart.getAxisRight().setEnabled(false);


            YAxis yl = mChart.getAxisLeft();
            yl.setTypeface(roboto_thin);
            // Axis labels are whole numbers while bar values keep one decimal, e.g. 72.46 shows as
            // 72 on the axis and 72.5 above the bar.
            yl.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return new DecimalFormat("#").format(value);
                }
            });
            yl.setDrawGridLines(false);


            int count = 7; // Number of bar
            ArrayList<String> xVals = new ArrayList<String>();

            for (int i = 0; i < count; i++) {
                xVals.add(days[i]);
            }

            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

            int[] COLORS = new int[count];

            List<PersonLog> personLogList = dataManager.getPersonLogByWeek(startDate, endDate);

            int dayNum, colorIterator = 0;
            try {

                for (int day = 1; day <= count; day++) {
                    // Same Monday-first slotting as the water chart, but every log on a day adds a
                    // bar, a weight of zero included.
                    for (PersonLog p : personLogList) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(p.getDate());
                        // get day of week of person log date (Sunday is 7, Monday is 1...)
                        dayNum = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                        if (dayNum == 0)
                            dayNum = 7;
                        if (day == dayNum) {
                            float weight = p.getWeight();
                            int weightBMI = p.getWeightBMI();
                            yVals1.add(new BarEntry(weight, day - 1));
                            // Each BMI id selects one color; an id matching none of the four
                            // leaves its slot 0 while colorIterator still advances, so the next
                            // bar does not take that slot.
                            if (weightBMI == WEIGHT_UNDERWEIGHT_ID)
                                COLORS[colorIterator] = context.getResources().getColor(R.color.weightUnderweight);
                            if (weightBMI == WEIGHT_NORMAL_ID)
                                COLORS[colorIterator] = context.getResources().getColor(R.color.weightNormal);
                            if (weightBMI == WEIGHT_OVERWEIGHT_ID)
                                COLORS[colorIterator] = context.getResources().getColor(R.color.weightOverweight);
                            if (weightBMI == WEIGHT_OBESE_ID)
                                COLORS[colorIterator] = context.getResources().getColor(R.color.weightObese);

                            colorIterator++;

                        }
                    }

            }
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }


            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setBarSpacePercent(35f);
            set1.setHighLightColor(Color.WHITE);

            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            try {
                // If setColors throws, every bar falls back to the normal color.
                set1.setColors(COLORS);
            } catch (Exception e) {
                set1.setColor(context.getResources().getColor(R.color.weightNormal));
            }

            dataSets.add(set1);


            BarData data = new BarData(xVals, dataSets);
            data.setValueTypeface(roboto_thin);
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return new DecimalFormat("0.#").format(value);
                }
            });
            mChart.setData(data);

            mChart.animateY(ANIM_DURATION);

            Legend l = mChart.getLegend();
            l.setEnabled(false);

        } catch (Exception e) {
        }
    }

    /**
     * set Pie chart to calculate user's consumed water by litre regarding to their goal
     *
     * @param mChart : PieChart object which is reference from activity
     */
    public void setPieChartByLitre(PieChart mChart) {

        mChart.setHoleColor(Color.WHITE);
        mChart.setCenterTextTypeface(roboto_thin);
        mChart.setHoleRadius(60f);

        mChart.setDescription("");
        mChart.setDrawCenterText(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setDrawSliceText(false);
        mChart.setRotationAngle(0);

        mChart.setRotationEnabled(true);
        mChart.setUsePercentValues(true);


        mChart.setCenterTextColor(context.getResources().getColor(R.color.colorPrimary));
        mChart.setCenterTextSize(22f);

        //to pass full consumed water in center text, devide it by 1000
        float currentLitre = dataManager.getDailyPersonLog().getCurrentWaterLitre() / ML;
        float waterGoal = dataManager.getDailyPersonLog().getWaterGoal() / ML;

        mChart.setCenterText(currentLitre + context.getString(R.string.litre));

        int count = 2; // how many entries you want to separate
        int[] COLORS = new int[count];
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // Percent of the daily goal sets both the slice sizes and the color of the remaining
        // slice.
        float waterPercent = dataManager.getDailyPersonLog().getCurrentWaterPercent();

        COLORS[0] = context.getResources().getColor(R.color.colorPrimary);

        // The second slice changes color only above 100 percent, in three bands split at
        // WATER_STATUS_WARNING and WATER_STATUS_STOP; at or below 100 it keeps the secondary
        // color.
        if (waterPercent > 100 && waterPercent < WATER_STATUS_WARNING)
            COLORS[1] = context.getResources().getColor(R.color.weightUnderweight);
        else if (waterPercent >= WATER_STATUS_WARNING && waterPercent < WATER_STATUS_STOP)
            COLORS[1] = context.getResources().getColor(R.color.weightNormal);
        else if (waterPercent >= WATER_STATUS_STOP)
            COLORS[1] = context.getResources().getColor(R.color.weightOverweight);
        else
            COLORS[1] = context.getResources().getColor(R.color.colorSecondary);
        // Slice 0 is the consumed share and slice 1 the rest, e.g. 65 percent gives slices of 65
        // and 35.
        yVals1.add(new Entry(waterPercent, 0));
        yVals1.add(new Entry(100 - waterPercent, 1));

        ArrayList<String> xVals = new ArrayList<String>();

        // One placeholder label per entry; slice text is off, so they are not drawn.
        for (int i = 0; i < 2; i++)
            xVals.add((i) + "");

        PieDataSet set1 = new PieDataSet(yVals1, "");
        set1.setSliceSpace(3);
        set1.setValueTextColor(Color.WHITE);
        set1.setValueTextSize(14f);
        set1.setValueTypeface(roboto_thin);

        set1.setDrawValues(false); //hide text inside piechart
        set1.setColors(COLORS);


        PieData data = new PieData(xVals, set1);
        mChart.setData(data);
        //undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
        mChart.animateXY(ANIM_DURATION, ANIM_DURATION);
        mChart.getLegend().setEnabled(false);
    }

    /**
     * set Pie chart to calculate user's consumed water by percent regarding to their goal
     *
     * @param percentChart : PieChart object which is reference from activity
     */
    public void setPieChartByPercent(PieChart percentChart) {

        percentChart.setCenterTextTypeface(roboto_thin);

        percentChart.setDescription("");
        percentChart.setDrawCenterText(true);

        percentChart.setDrawSliceText(false);
        percentChart.setRotationAngle(0);
        // Unlike setPieChartByLitre, this chart draws no hole and its two colors are fixed rather
        // than chosen by percent band.
        percentChart.setDrawHoleEnabled(false);

        percentChart.setRotationEnabled(true);
        percentChart.setUsePercentValues(true);

        percentChart.setCenterTextColor(context.getResources().getColor(android.R.color.white));
        percentChart.setCenterTextSize(22f);

        float currentPercent = dataManager.getDailyPersonLog().getCurrentWaterPercent();

        // The raw float is shown, so 45 appears as 45.0%.
        percentChart.setCenterText(currentPercent + "%"); //send percent of consumed water

        int count = 2; // how many entries you want to separate
        int[] COLORS = new int[count];

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // Same two-slice split as the litre chart: consumed percent and 100 minus it.
        yVals1.add(new Entry(currentPercent, 0));
        yVals1.add(new Entry(100 - currentPercent, 1));

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < 2; i++)
            xVals.add((i) + "");

        PieDataSet set1 = new PieDataSet(yVals1, "");
        set1.setSliceSpace(3);

        set1.setDrawValues(false); //hide text inside piechart

        COLORS[0] = context.getResources().getColor(R.color.dailyPurposeBg);
        COLORS[1] = context.getResources().getColor(R.color.colorSecondary);

        set1.setColors(COLORS);


        PieData data = new PieData(xVals, set1);
        percentChart.setData(data);
        //undo all highlights
        percentChart.highlightValues(null);
        percentChart.invalidate();
        percentChart.animateXY(ANIM_DURATION, ANIM_DURATION);

        Legend l = percentChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Applies fixed styling, turns off touch, highlight and zoom, then stores the left axis and
     * weekday labels in fields that invalidateLineChart reads, so this must run first.
     */
    public void setLineChart(LineChart mLineChart) {
        mLineChart.setDescription(""); // "" hide description at right bottom of line chart
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.setBackgroundColor(context.getResources().getColor(R.color.challenge_bg_color));
        mLineChart.setGridBackgroundColor(context.getResources().getColor(R.color.challenge_bg_color));
        mLineChart.setHighlightEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setDrawMarkerViews(false);
        mLineChart.setTouchEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(context.getResources().getColor(R.color.textMain));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAdjustXLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        yAxis = mLineChart.getAxisLeft();
        yAxis.setTextSize(12f);
        yAxis.setTextColor(context.getResources().getColor(R.color.textMain));
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        // Lets the axis minimum follow the data instead of being pinned to zero.
        yAxis.setStartAtZero(false);

        xLineChartVals = new ArrayList<String>();
        // Uses every entry of days, matching invalidateLineChart, which adds one point per index
        // up to days.length.
        for (int i = 0; i < days.length; i++)
            xLineChartVals.add(days[i]);
    }
    /**
     * Rebuilds the line for this week: one point per weekday, taken from the running challenges
     * dated on it, with the metric picked by selectedBlock; also sets the title text and the
     * detail background to match.
     */
    public void invalidateLineChart(LineChart mLineChart, RelativeLayout lineChartDetail, TextView challengeChartTitle, int selectedBlock){
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // Passes this week's Monday and Sunday to the query as yyyy/MM/dd strings.
        List<RunningChallenge> runningChallengeLogList = dataManager.getRunningChallengeByWeek(dateFormat.format(startDate.getTime()), dateFormat.format(endDate.getTime()));
        Log.d(TAG, "runningChallengeLogList " + runningChallengeLogList.size());
        int dayNum;
        // One Calendar is reused for every parse.
        Calendar cal = Calendar.getInstance();

        for (int i = 0; i < days.length; i++) {

            // Starts at 0 so a day with no challenge still gets a point; each matching challenge
            // overwrites it, so with two on one day the later one in list order wins.
            float value = 0;
            for (RunningChallenge runningChallenge : runningChallengeLogList) {
                try {
                    // A date that fails to parse is logged below and skipped; otherwise
                    // DAY_OF_WEEK minus two places e.g. Tuesday (3) at index 1.
                    cal.setTime(dateFormat.parse(runningChallenge.getDate()));
                    // Monday is 0, Sunday is 6
                    dayNum = cal.get(Calendar.DAY_OF_WEEK) - 2;
                    if (dayNum == -1)
                        dayNum = 6;
                    if (i == dayNum) {
                        Log.d(TAG, "chartrunningChallenge: " + runningChallenge.getDate() +
                                "- " + days[dayNum] + " distance: " + runningChallenge.getDistance() + " calories: " + runningChallenge.getCalories() + " duration: " + runningChallenge.getDuration());
                        switch (selectedBlock) {
                            case CHALLENGE_DISTANCE:
                                value = runningChallenge.getDistance();
                                break;
                            case CHALLENGE_CALORIE:
                                value = runningChallenge.getCalories();
                                break;
                            case CHALLENGE_DURATION:
                                value = runningChallenge.getDuration();
                                break;
                            case CHALLENGE_POSITION:
                                // Position only records that a challenge exists that day, plotting
                                // 1 against 0 for the others.
                                value = 1;
                                break;
                            default:
                                break;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Point i lines up with label i in xLineChartVals.
            yVals.add(new Entry(value, i));
        }


        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setDrawCubic(true);
        set1.setLineWidth(3f);

        // Default formatters for every block; the duration case below replaces both with the time
        // formatter.
        set1.setValueFormatter(new MyValueFormatter());
        yAxis.setValueFormatter(new MyValueFormatter());

        // An unrecognised selectedBlock leaves the title and detail background as they were and
        // keeps the line's default colors.
        switch (selectedBlock) {
            case CHALLENGE_DISTANCE:
                challengeChartTitle.setText(context.getResources().getText(R.string.distance));
                lineChartDetail.setBackgroundColor(context.getResources().getColor(R.color.challenge_distance));
                set1.setColor(context.getResources().getColor(R.color.challenge_distance));
                set1.setCircleColor(context.getResources().getColor(R.color.challenge_distance));
                set1.setValueTextColor(context.getResources().getColor(R.color.challenge_distance));
                break;
            case CHALLENGE_CALORIE:
                challengeChartTitle.setText(context.getResources().getText(R.string.calorie));
                lineChartDetail.setBackgroundColor(context.getResources().getColor(R.color.challenge_calorie));
                set1.setColor(context.getResources().getColor(R.color.challenge_calorie));
                set1.setCircleColor(context.getResources().getColor(R.color.challenge_calorie));
                set1.setValueTextColor(context.getResources().getColor(R.color.challenge_calorie));
                break;
            case CHALLENGE_DURATION:
                challengeChartTitle.setText(context.getResources().getText(R.string.duration));
                lineChartDetail.setBackgroundColor(context.getResources().getColor(R.color.challenge_duration));
                set1.setColor(context.getResources().getColor(R.color.challenge_duration));
                set1.setCircleColor(context.getResources().getColor(R.color.challenge_duration));
                set1.setValueTextColor(context.getResources().getColor(R.color.challenge_duration));
                set1.setValueFormatter(new MyTimeValueFormatter());
                yAxis.setValueFormatter(new MyTimeValueFormatter());
                break;
            case CHALLENGE_POSITION:
                challengeChartTitle.setText(context.getResources().getText(R.string.challenge_position));
                lineChartDetail.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                set1.setColor(context.getResources().getColor(R.color.colorPrimary));
                set1.setCircleColor(context.getResources().getColor(R.color.colorPrimary));
                set1.setValueTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            default:
                break;
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData data = new LineData(xLineChartVals, dataSets);
        mLineChart.setData(data);
        Legend l = mLineChart.getLegend();
        l.setEnabled(false);
        mLineChart.animateXY(1000, 1000);
        mLineChart.invalidate();
    }

    /**
     * Used for the distance, calorie and position blocks, delegating to Utils.getFormattedValue.
     */
    class MyValueFormatter implements ValueFormatter{
        @Override
        public String getFormattedValue(float value) {
            return Utils.getFormattedValue(value);
        }
    }
    /**
     * Used only for the duration block, delegating to Utils.getTimeFormat.
     */
    class MyTimeValueFormatter implements ValueFormatter{
        @Override
        public String getFormattedValue(float value) {
            return Utils.getTimeFormat(value);
        }
    }

}
