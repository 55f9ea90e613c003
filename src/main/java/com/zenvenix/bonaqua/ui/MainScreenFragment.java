/*
 * Shows today's water intake screen: weight, daily goal, a body figure filled by percent, a random
 * advice, the current purpose with its countdown, and a pie chart. onCreateView binds the views
 * and makes the fragment an observer of a fresh ObservableValue, which is also published through
 * the static ObservableValue.instance. onResume reloads everything from DataManager and starts a
 * new person log when the calendar day has changed. invalidateViews then redraws the screen.
 * update() redraws whenever the observable notifies, and onUndo takes the static MINUS_SIZE back
 * off today's intake. The undo bar, the share dialog and the water status dialogs appear only
 * while MINUS_SIZE is non-zero.
 */
package com.zenvenix.bonaqua.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Advice;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.Purpose;
import com.zenvenix.bonaqua.entities.PurposeLog;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.DialogManager;
import com.zenvenix.bonaqua.utils.DrawChart;
import com.zenvenix.bonaqua.utils.ObservableValue;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.UndoBarController;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import org.joda.time.LocalDate;

public class MainScreenFragment extends Fragment implements Constants, UndoBarController.UndoListener, Observer {

    String TAG = MainScreenFragment.class.getName();
    //Drink many litr for 1 time
    public static int MINUS_SIZE = 0;
    private Typeface roboto_light;
    private Typeface roboto_thin;
    private DrawChart drawChart;
    private DialogManager dialogManager;
    private DataManager dataManager;
    private PrefManager prefManager;
    ShareDialog shareDialog;

    //Your weight
    private TextView yourWeightLabel;
    private TextView yourWeight;

    //My Norma
    private TextView dailyPurposeLabel;
    private TextView dailyPurposePercent;
    private TextView dailyPurpose;

    //Image, percent
    private ImageView personBodyView;
    private TextView personBodyPercent;

    /**
     * Created anew in each onCreateView. Its notifications arrive in update(), which rereads the
     * daily person log.
     */
    private ObservableValue observableValue;

    //Advice
    private TextView randomAdviceTitle;
    private TextView randomAdviceContent;

    //Purpose
    private TextView purposeTitle;
    private TextView purposeContent;
    private TextView purposeDays;
    private ImageView purposeIcon;

    //Drink log Pie
    private PieChart purposePieChart;

    //Undobar Controller
    private UndoBarController mUndoBarController;

    private Advice advice;
    private PurposeLog purposeLog;
    private Purpose purpose;
    private PersonLog personLog;
    /**
     * Set in onResume before invalidateViews runs. invalidateViews compares the purpose log's date
     * against it to decide whether the purpose may advance.
     */
    private Calendar today;

    public MainScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "OnCreateView");
        View rootView = inflater.inflate(R.layout.main_screen, container, false);
        //Global value for Observable
        observableValue = new ObservableValue();
        // The static reference is replaced each time a view is created, so it always points at the
        // newest fragment view's observable.
        ObservableValue.instance = observableValue;
        observableValue.addObserver(this);
        //create from assest
        roboto_light = Typeface.createFromAsset(getActivity().getAssets(), ROBOTO_LIGHT);
        roboto_thin = Typeface.createFromAsset(getActivity().getAssets(), ROBOTO_THIN);
        dialogManager = new DialogManager(getActivity());
        prefManager = new PrefManager(getActivity());
        shareDialog = new ShareDialog(getActivity());

        //Your Weight
        yourWeightLabel = (TextView) rootView.findViewById(R.id.yourWeightLabel);
        yourWeight = (TextView) rootView.findViewById(R.id.yourWeight);

        //My Norma
        dailyPurpose = (TextView) rootView.findViewById(R.id.dailyPurpose);
        dailyPurpose.setTypeface(roboto_light);
        dailyPurposeLabel = (TextView) rootView.findViewById(R.id.dailyPurposeLabel);
        dailyPurposeLabel.setTypeface(roboto_light);

        //Person Body
        personBodyPercent = (TextView) rootView.findViewById(R.id.personBodyPercent);
        personBodyPercent.setTypeface(roboto_light);
        personBodyView = (ImageView) rootView.findViewById(R.id.personBodyView);

        //Draw chart
        drawChart = new DrawChart(getActivity());
        purposePieChart = (PieChart) rootView.findViewById(R.id.purposeChart);
        //Title
        randomAdviceTitle = (TextView) rootView.findViewById(R.id.randomAdviceTitle);
        //Content advice
        randomAdviceContent = (TextView) rootView.findViewById(R.id.randomAdviceContent);
        purposeTitle = (TextView) rootView.findViewById(R.id.purposeTitle);
        purposeContent = (TextView) rootView.findViewById(R.id.purposeContent);
        purposeDays = (TextView) rootView.findViewById(R.id.purposeDays);
        purposeIcon = (ImageView) rootView.findViewById(R.id.purposeIcon);
        //Set Typeface
        purposeDays.setTypeface(roboto_light);
        purposeContent.setTypeface(roboto_thin);
        yourWeight.setTypeface(roboto_light);
        purposeTitle.setTypeface(roboto_light);
        randomAdviceTitle.setTypeface(roboto_light);
        randomAdviceContent.setTypeface(roboto_thin);
        yourWeightLabel.setTypeface(roboto_light);
        //Bottom Undo bar
        mUndoBarController = new UndoBarController(
                rootView.findViewById(R.id.undobar), this);

        return rootView;
    }

    /**
     * Written by invalidateViews and read by onResume just after, so the share dialog sees the
     * value for the purpose now on screen.
     */
    int daysRemaining;

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onResume() {
        Log.d(TAG, "OnResume");
        super.onResume();
        // Recreated on each resume. onUndo, update and invalidateViews all use this instance.
        dataManager = new DataManager(getActivity());
        //Advice getting from db and set to view
        advice = dataManager.getRandomAdvice();
        purposeLog = dataManager.getDailyPurposeLog();
        purpose = dataManager.getPurpose(purposeLog.getPurposeId());
        PersonLog tmpPersonLog = dataManager.getDailyPersonLog();
        Calendar fromDb = Calendar.getInstance();
        fromDb.setTime(tmpPersonLog.getDate());
        today = Calendar.getInstance();

        // A new person log is created only on a later calendar day than the last log's, also from
        // 31 December to 1 January.
        if (LocalDate.fromCalendarFields(today).isAfter(LocalDate.fromCalendarFields(fromDb))) {
            // The new log keeps the person's height and the previous log's weight and is dated
            // now. It is then read back so personLog refers to the new row, not the old day's.
            Calendar calendar = Calendar.getInstance();
            dataManager.createPersonLogData
                    (dataManager.getPerson().getHeight(), tmpPersonLog.getWeight(), calendar);

            tmpPersonLog = dataManager.getDailyPersonLog();
        }
        personLog = tmpPersonLog;

        // The views are filled before the weight dialog opens, so the dialog appears over current
        // data.
        invalidateViews();

        dialogManager.showWeightInputDialog(personLog);


        Log.d(TAG, "MINUS_SIZE " + MINUS_SIZE);

        // A pending drink amount shows an undo bar whose message is formatted with that amount. If
        // the purpose countdown has reached 0, the share dialog for that purpose also opens.
        if (MINUS_SIZE != 0) {
            mUndoBarController.showUndoBar(
                    false, getString(R.string.undoMessage, MINUS_SIZE), null);
            if (daysRemaining == 0)
                dialogManager.dialogWithShare(PURPOSESCREEN, purposeLog.getPurposeId(), shareDialog);
        }
    }

    @Override
    public void onUndo(Parcelable token) {
        Log.d(TAG, "On Undo");
        // Reads the stored litres fresh instead of the cached personLog. Percent is size divided
        // by one hundredth of the goal. For example, goal 2000, stored 1500 and MINUS_SIZE 250
        // give 1250, and 1250 / 20 = 62.5 percent.
        float undoWaterSize = dataManager.getDailyPersonLog().getCurrentWaterLitre() - MINUS_SIZE;
        float undoWaterPercent = undoWaterSize / (personLog.getWaterGoal() / 100f);
        personLog.setCurrentWaterLitre(undoWaterSize);
        personLog.setCurrentWaterPercent(undoWaterPercent);
        dataManager.updatePersonLog(personLog);
        // Cleared before redrawing so invalidateViews does not open a water status dialog for the
        // drink that was just undone.
        MINUS_SIZE = 0;
        invalidateViews();
    }

    /**
     * Fills every view from personLog, advice, purposeLog and purpose. It can move the user on to
     * the next purpose, picks the body image for the intake percent, redraws the chart and, after
     * a drink, shows a status dialog.
     */
    private void invalidateViews() {

        dailyPurpose.setText(personLog.getWaterGoal() / ML + getResources().getString(R.string.litre));
        yourWeight.setText(personLog.getWeight() + getResources().getString(R.string.kg));
        personBodyPercent.setText(personLog.getCurrentWaterPercent() + "%");
        randomAdviceContent.setText(advice.getContent());
        //Purpose
        daysRemaining = purposeLog.getDaysRemaining();
        String contentPurpose = getResources().getString(R.string.daysRemaining);
        // A countdown of 0 means the purpose is finished, so the text switches to the "won"
        // message built from the purpose's days and title.
        if (daysRemaining == 0) {
            contentPurpose = getResources().getString(R.string.daysRemainingWon, purpose.getDays(), purpose.getTitle());
        }
        Calendar purposeLogLastDate = Calendar.getInstance();
        purposeLogLastDate.setTime(purposeLog.getDate());
        // The purpose advances only on a later calendar day than the purpose log's date and only
        // once it is finished. The next id must not exceed the number of purposes, so with 5
        // purposes, finishing purpose 5 keeps purpose 5 on screen.
        if (LocalDate.fromCalendarFields(today).isAfter(LocalDate.fromCalendarFields(purposeLogLastDate)) && daysRemaining == 0) {
            Log.d(TAG, "purposeLog.getPurposeId() " + purposeLog.getPurposeId());
            int purposeId = purposeLog.getPurposeId() + 1;
            if (purposeId <= dataManager.getAllPurposes().size()) {
                Log.d(TAG, "purposeId " + purposeId);
                Log.d(TAG, "dataManager.getAllPurposes().size() " + dataManager.getAllPurposes().size());
                Log.d(TAG, "dataManager.getPurpose(purposeId).getId() " + dataManager.getPurpose(purposeId).getId());
                purpose = dataManager.getPurpose(purposeId);
                // Stores the next purpose's id and day count, then saves the purpose log.
                dataManager.setPurposeLogData(dataManager.getPurpose(purposeId).getId(), dataManager.getPurpose(purposeId).getDays());
                dataManager.createOrUpdatePurposeLog(purposeLog);
                // The screen shows the full day count of the new purpose, with the ordinary
                // remaining-days text.
                daysRemaining = purpose.getDays();
                contentPurpose = getResources().getString(R.string.daysRemaining);
            }
        }
        String title = purpose.getTitle();
        try {
            purposeTitle.setText(title);
            String path = purpose.getIcon();
            // The icon is looked up by name: the purpose's icon string followed by the ACHIEVED
            // suffix.
            Drawable d = getResources().getDrawable(getResources().getIdentifier(path + ACHIEVED, "drawable", getActivity().getPackageName()));
            purposeIcon.setImageDrawable(d);
            // A negative count is shown as 0.
            if (daysRemaining < 0) daysRemaining = 0;
            purposeDays.setText(daysRemaining + "");
            purposeContent.setText(contentPurpose);

        } catch (Exception e) {

        }

        //Body
        float status = personLog.getCurrentWaterPercent();
        String imageName;
        // The person's gender picks the image name prefix.
        if (dataManager.getPerson().getGender() == MALE)
            imageName = "main_man";
        else
            imageName = "main_woman";
        int picture = 0;

        if (status > 0 && status <= 10) {
            picture = 1;
        } else if (status > 10 && status <= 20) {
            picture = 2;
        } else if (status > 20 && status <= 30) {
            picture = 3;
        } else if (status > 30 && status <= 40) {
            picture = 4;
        } else if (status > 40 && status <= 50) {
            picture = 5;
        } else if (status > 50 && status <= 60) {
            picture = 6;
        } else if (status > 60 && status <= 70) {
            picture = 7;
        } else if (status > 70 && status <= 80) {
            picture = 8;
        } else if (status > 80 && status <= 90) {
            picture = 9;
        } else if (status > 90 && status <= 100) {
            picture = 10;
        } else if (status > 100) {
            picture = 10;
        }

        Drawable d = getResources().getDrawable(getResources().getIdentifier(imageName + "_" + picture, "drawable", getActivity().getPackageName()));
        personBodyView.setImageDrawable(d);
        //Chart
        drawChart.setPieChartByLitre(purposePieChart);
        //Dialog
        if (MINUS_SIZE != 0) {
            // Only after a drink, the status falls into one of three ranges bounded by the
            // WATER_STATUS constants, and each range opens its own dialog. A status below
            // WATER_STATUS_GOOD opens none.
            if (status >= WATER_STATUS_GOOD && status < WATER_STATUS_WARNING) {
                dialogManager.waterStatusDialog(WATER_STATUS_GOOD);
            } else if (status >= WATER_STATUS_WARNING && status < WATER_STATUS_STOP) {
                Log.d(TAG, "Warning");
                dialogManager.waterStatusDialog(WATER_STATUS_WARNING);
            } else if (status >= WATER_STATUS_STOP) {
                Log.d(TAG, "Stop");
                dialogManager.waterStatusDialog(WATER_STATUS_STOP);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observable outlives this view, so it lets go of the fragment here.
        observableValue.deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the amount on pause means that coming back to the screen later shows no undo
        // bar or status dialog for an earlier drink.
        MINUS_SIZE = 0;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to its own observable. It rereads today's person log before redrawing so the
        // views show the stored values.
        if (observable == observableValue) {
            personLog = dataManager.getDailyPersonLog();
            Log.d(TAG, "Person Log updated " + personLog.getWeight());
            invalidateViews();
        }
    }
}
