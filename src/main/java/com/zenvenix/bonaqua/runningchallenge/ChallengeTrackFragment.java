/*
 * Tracks one day's running challenge on a single screen. A tap on the start block runs a short
 * countdown, then starts and binds StepService and a 100 ms duration timer. Service callbacks are
 * posted to a Handler that updates the views and the shared RunningChallenge record. Pausing,
 * stopping and tearing down the view all go through stopAndSaveChallengeData, which folds the
 * elapsed time into timeSwapBuff, ends the timer, unbinds and stops the service, and writes the
 * record through DataManager. Stopping opens a ConfirmDialog whose message depends on whether the
 * distance reached CHALLENGE_DISTANCE_THRESHOLD. A confirmed dialog opens a congratulations
 * activity, and its OK result reloads the daily record.
 */
package com.zenvenix.bonaqua.runningchallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.RunningChallenge;
import com.zenvenix.bonaqua.pedometer.StepService;
import com.zenvenix.bonaqua.utils.ConfirmDialog;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.DrawChart;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.Utils;

import java.text.SimpleDateFormat;

/**
 * Implements Constants so that names such as CHALLENGE_DISTANCE, STEPS_MSG and
 * CHALLENGE_DISTANCE_THRESHOLD can be used unqualified.
 */
public class ChallengeTrackFragment extends Fragment implements Constants {

    private static final String TAG = "ChallengeTrack";

    /**
     * Non-null only after onServiceConnected has run. stopStepService uses it as its signal that a
     * service was bound.
     */
    private StepService mService;

    // STEP DETECTION
    private int mStepValue = 0;
    /**
     * Saved base distance; DISTANCE_MSG adds the service value to it. Example: base 1200 plus a
     * reported arg1 of 35050 gives 1200 + 350.5 = 1550.5 on screen and in the record.
     */
    private float mDistanceValue = 0.0f;
    /**
     * Which metric the chart shows. Stop and onActivityResult redraw with it so the chart keeps
     * the user's choice.
     */
    private int mSelectedBlock = CHALLENGE_DISTANCE;

    private Handler timerHandler = new Handler();
    /**
     * Uptime at the start of the current tracking segment. It is reset on every start or resume,
     * so pauses are not counted.
     */
    private long startTime = 0;
    /**
     * Elapsed time of the current segment only. It is zeroed when folded into timeSwapBuff.
     */
    long timeInMilliseconds = 0L;
    /**
     * Total of the earlier segments. Example: 60000 saved plus a 5000 ms segment gives a duration
     * of 65000.
     */
    long timeSwapBuff = 0L;

    // View elements
    private TextView mStepValueView;
    private TextView mDistanceValueView;
    private TextView mCaloriesValueView;
    private TextView mChallengePositionView;
    private TextView mChallengeAllView;
    private TextView mDurationValueView;
    private TextView mStartTrackLabel;
    private LinearLayout mStartTrackLayout;
    private LinearLayout mStopTrackLayout;
    private Button mPauseTrack;
    private Button mStopTrack;
    private ProgressBar thresholdProgress;
    private TextView thresholdValue;
    private TextView challengeChartTitle;
    private LineChart mLineChart;
    private RelativeLayout lineChartDetail;
    private LinearLayout distanceOnClick;
    private LinearLayout calorieOnClick;
    private LinearLayout durationOnClick;
    private LinearLayout winnerPlatformOnClick;
    private ImageView mRunningManView;

    private DataManager dataManager;
    private RunningChallenge runningChallenge = null;
    private PrefManager prefManager;
    private boolean isRunning = true;
    private CountDownTimer countDownTimer;

    /**
     * Formats today's date as year, month and day separated by slashes. Every save stamps this
     * string on the record.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Read once in onCreateView. The calorie formula multiplies it by 2.20462, which treats it as
     * kilograms.
     */
    private float personWeight = 0.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(
                R.layout.challenge_track, container, false);
        Log.d(TAG, "OnCreateView");

        // UI BLOCKS
        lineChartDetail = (RelativeLayout) rootView
                .findViewById(R.id.lineChartDetail);
        distanceOnClick = (LinearLayout) rootView
                .findViewById(R.id.distanceOnClick);
        calorieOnClick = (LinearLayout) rootView
                .findViewById(R.id.calorieOnClick);
        durationOnClick = (LinearLayout) rootView
                .findViewById(R.id.durationOnClick);
        winnerPlatformOnClick = (LinearLayout) rootView
                .findViewById(R.id.winnerPlatformOnClick);
        mChallengePositionView = (TextView) rootView
                .findViewById(R.id.challenge_position_value);
        mChallengeAllView = (TextView) rootView
                .findViewById(R.id.challenge_all);
        mStepValueView = (TextView) rootView.findViewById(R.id.step_value);
        mDistanceValueView = (TextView) rootView
                .findViewById(R.id.distance_value);
        mCaloriesValueView = (TextView) rootView
                .findViewById(R.id.calories_value);
        mDurationValueView = (TextView) rootView
                .findViewById(R.id.duration_value);
        mStartTrackLayout = (LinearLayout) rootView
                .findViewById(R.id.start_track_layout);
        mStartTrackLabel = (TextView) rootView
                .findViewById(R.id.start_track_label);
        mStopTrackLayout = (LinearLayout) rootView
                .findViewById(R.id.stop_track_layout);
        mPauseTrack = (Button) rootView.findViewById(R.id.pause_track);
        mStopTrack = (Button) rootView.findViewById(R.id.stop_track);
        thresholdProgress = (ProgressBar) rootView
                .findViewById(R.id.thresholdProgress);
        thresholdValue = (TextView) rootView.findViewById(R.id.thresholdValue);
        challengeChartTitle = (TextView) rootView
                .findViewById(R.id.challengeChartTitle);
        mLineChart = (LineChart) rootView.findViewById(R.id.lineChart);

        mRunningManView = (ImageView) rootView.findViewById(R.id.running_man_image_view);
        // The background must be set before getBackground is read. The cast below only succeeds if
        // that resource inflates to an AnimationDrawable.
        mRunningManView.setBackgroundResource(R.drawable.animation_list_running_man);
        AnimationDrawable runningAnimation = (AnimationDrawable)
                mRunningManView.getBackground();
        runningAnimation.start();

        winnerPlatformOnClick.setOnClickListener(blockOnClickListener);
        // The bar's maximum is the threshold, and its progress is the distance truncated to int,
        // so the bar is full once the distance reaches the threshold.
        thresholdProgress.setMax(CHALLENGE_DISTANCE_THRESHOLD);
        calorieOnClick.setOnClickListener(blockOnClickListener);
        mStartTrackLayout.setOnClickListener(mStartTrackLayoutOnClickListener);
        mPauseTrack.setOnClickListener(mPauseTrackOnClickListener);
        mStopTrack.setOnClickListener(mStopTrackOnClickListener);
        lineChartDetail.setOnClickListener(lineChartDetailOnClickListener);
        durationOnClick.setOnClickListener(blockOnClickListener);
        distanceOnClick.setOnClickListener(blockOnClickListener);

        dataManager = new DataManager(getActivity());
        prefManager = new PrefManager(getActivity());
        // getDailyPersonLog must return a record here, otherwise getWeight throws and the view is
        // never built.
        personWeight = dataManager.getDailyPersonLog().getWeight();

        drawChart = new DrawChart(getActivity());
        drawChart.setLineChart(mLineChart);
        // Draws the distance chart first, matching the default of mSelectedBlock.
        drawChart.invalidateLineChart(mLineChart, lineChartDetail, challengeChartTitle, CHALLENGE_DISTANCE);

        Log.d(TAG, "size: " + dataManager.getAllRunningChallenges().size());
        for (RunningChallenge runningChallenge : dataManager
                .getAllRunningChallenges()) {
            Log.d(TAG, "runningChallenge getDate:" + runningChallenge.getDate());
        }

        // No stored record for today starts a fresh RunningChallenge. Otherwise today's saved
        // distance becomes the base that live service distances are added to.
        if (dataManager.getRunningChallengeTodayLog() == null) {
            Log.d(TAG, "New day");
            runningChallenge = new RunningChallenge();
            // Reset old values
            if (mService != null) {
                mService.resetValues();
            }
        } else {
            runningChallenge = dataManager.getRunningChallengeTodayLog();
            Log.d(TAG, "Same day " + runningChallenge.getDate());
            // Steps are not kept in the record, so the step count restarts at zero while the
            // distance resumes from the stored value.
            mStepValue = 0;
            mDistanceValue = runningChallenge.getDistance();
        }


        // On a new day these views show the field values of a freshly constructed
        // RunningChallenge.
        mStepValueView.setText("" + mStepValue);
        mDistanceValueView.setText(""
                + Utils.getFormattedValue(runningChallenge.getDistance()));
        mCaloriesValueView.setText(""
                + Utils.getFormattedValue(runningChallenge.getCalories()));
        mDurationValueView.setText(""
                + Utils.getTimeFormat(runningChallenge.getDuration()));


        thresholdValue.setText(Utils.getFormattedValue(runningChallenge.getDistance()) + getResources().getString(R.string.m));

        thresholdProgress.setProgress((int) runningChallenge.getDistance());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "[ACTIVITY] onResume");
        // Once the challenge has ended, dashes replace the stored rank and the participant total.
        if (prefManager.getIsEnded()) {
            mChallengePositionView.setText("- /");
            mChallengeAllView.setText(" -");
        } else {
            mChallengePositionView.setText(prefManager.getCurrentPosition() + "/");
            mChallengeAllView.setText(prefManager.getAllAttendancies() + "");
        }
    }

    @Override
    public void onStop() {
        Log.i(TAG, "[ACTIVITY] onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "[ACTIVITY] onDestroyView");
        // Tearing down the view stops the countdown, timer and service and persists today's
        // record, so leaving the screen ends the run.
        if (countDownTimer != null) countDownTimer.cancel();
        // This also runs when no run was ever started. Then unbindService throws for the
        // unregistered connection, the empty catch absorbs it, and the record is still saved with
        // today's date.
        stopAndSaveChallengeData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "[ACTIVITY] onPause");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.delete_action, menu);
    }

    //
    // EVENT HANDLERS
    //
    View.OnClickListener blockOnClickListener = new View.OnClickListener() {
        // One listener serves all four blocks and picks the branch by comparing view identity.
        // Since only these four views register it, the final else handles winnerPlatformOnClick.
        public void onClick(View v) {
            if (v == distanceOnClick) {
                mSelectedBlock = CHALLENGE_DISTANCE;
                drawChart.invalidateLineChart(mLineChart, lineChartDetail, challengeChartTitle, CHALLENGE_DISTANCE);
            } else if (v == calorieOnClick) {
                mSelectedBlock = CHALLENGE_CALORIE;
                drawChart.invalidateLineChart(mLineChart, lineChartDetail, challengeChartTitle, CHALLENGE_CALORIE);
            } else if (v == durationOnClick) {
                mSelectedBlock = CHALLENGE_DURATION;
                drawChart.invalidateLineChart(mLineChart, lineChartDetail, challengeChartTitle, CHALLENGE_DURATION);
            } else {
                CharSequence msgCharSequence;
                if (prefManager.getIsJoined())
                    msgCharSequence = getResources().getString(R.string.challenge_position_info, prefManager.getLastUpdated(), prefManager.getAllAttendancies(), prefManager.getCurrentPosition());
                else
                    msgCharSequence = getResources().getString(R.string.leaved_challenge);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                // Setting Dialog Title
                alertDialog.setTitle(R.string.info);
                // Setting Dialog Message
                alertDialog.setMessage(msgCharSequence);
                // The empty handler only lets the button dismiss the dialog.
                alertDialog.setPositiveButton(R.string.understand, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                // The dialog built here is discarded; show() builds and displays its own.
                alertDialog.create();
                // Showing Alert Message
                alertDialog.show();

            }
        }
    };

    View.OnClickListener mStartTrackLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRunningManView.setVisibility(View.GONE);
            // Disabling the block stops a second tap from starting another countdown while one is
            // running.
            mStartTrackLayout.setEnabled(false);
            // Four seconds with one-second ticks. The label uses integer division, so 3999 ms left
            // shows 3.
            countDownTimer = new CountDownTimer(4000, 1000) {
                public void onTick(long millisUntilFinished) {
                    mStartTrackLabel.setText("" + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    startTime = SystemClock.uptimeMillis();
                    // Timing resumes from the stored duration in the record, not from whatever
                    // timeSwapBuff held in memory.
                    timeSwapBuff = runningChallenge.getDuration();
                    timerHandler.postDelayed(updateTimerThread, 0);
                    // The service is started before it is bound, so it keeps running until
                    // stopStepService stops it, not just while bound.
                    startStepService();
                    bindStepService();
                    mPauseTrack.setText(getResources().getText(R.string.pause_track));
                    isRunning = true;
                    mStartTrackLayout.setVisibility(View.GONE);
                    mStopTrackLayout.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    };

    View.OnClickListener mPauseTrackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isRunning means the button offers "pause". Each countdown sets it because tracking
            // is live right after it.
            if (isRunning) {
                stopAndSaveChallengeData();
                mPauseTrack.setText(getResources().getText(R.string.run));
                isRunning = false;
            } else {
                // Resume keeps timeSwapBuff as the pause left it and only resets startTime. The
                // next timer tick therefore adds new time to the folded total.
                startTime = SystemClock.uptimeMillis();
                timerHandler.postDelayed(updateTimerThread, 0);
                startStepService();
                bindStepService();
                mPauseTrack.setText(getResources().getText(R.string.pause_track));
                isRunning = true;
            }
        }
    };

    View.OnClickListener mStopTrackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "Stop distance: " + runningChallenge.getDistance());
            // Saving comes first, so the chart redraw and the threshold check below both see the
            // final distance.
            stopAndSaveChallengeData();
            drawChart.invalidateLineChart(mLineChart, lineChartDetail, challengeChartTitle, mSelectedBlock);
            if (!prefManager.getIsEnded()) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                Bundle args = new Bundle();

                // Example: with a threshold of 1000, a distance of 999.9 shows the info dialog
                // without a confirm choice, while 1000 asks for confirmation.
                if (runningChallenge.getDistance() < CHALLENGE_DISTANCE_THRESHOLD) {
                    args.putInt("message", R.string.challenge_stop_without_threshold_dialog);
                    args.putBoolean("confirm", false);
                    args.putInt("title", R.string.info);
                } else {
                    args.putInt("message", R.string.challenge_stop_with_threshold_dialog);
                    args.putBoolean("confirm", true);
                    args.putInt("title", R.string.confirm);
                }

                confirmDialog.setArguments(args);
                confirmDialog.registerCallback(dialogConfirmListener);
                confirmDialog.show(getFragmentManager(), "dialog");
            } else {
                mStartTrackLayout.setVisibility(View.VISIBLE);
                mStopTrackLayout.setVisibility(View.GONE);
                mRunningManView.setVisibility(View.VISIBLE);
                mStartTrackLayout.setEnabled(true);
                mStartTrackLabel.setText(getResources().getString(R.string.start_run));
            }
        }
    };

    private ConfirmDialog.OnDialogConfirmListener dialogConfirmListener = new ConfirmDialog.OnDialogConfirmListener() {
        @Override
        public void onDialogConfirm(boolean isConfirm) {
            if (isConfirm) {
                Intent intent = new Intent(getActivity(), ChallengeCongratsActivity.class);
                // onActivityResult handles the result without checking this request code.
                startActivityForResult(intent, 1);
            } else {
                // Declining returns to the start state. Tracking stays stopped because the stop
                // click has already saved and stopped the service.
                mStartTrackLayout.setVisibility(View.VISIBLE);
                mStopTrackLayout.setVisibility(View.GONE);
                mRunningManView.setVisibility(View.VISIBLE);
                mStartTrackLayout.setEnabled(true);
                mStartTrackLabel.setText(getResources().getString(R.string.start_run));
            }
        }

        @Override
        public void onDialogCancel() {
            // Cancelling resumes tracking like the resume branch of the pause button. The earlier
            // stop click already folded the time, so only startTime restarts.
            startTime = SystemClock.uptimeMillis();
            timerHandler.postDelayed(updateTimerThread, 0);
            startStepService();
            bindStepService();
            mPauseTrack.setText(getResources().getText(R.string.pause_track));
            isRunning = true;
        }
    };

    private void startStepService() {

        // Any failure is swallowed, including a null getActivity() after detach, so tracking may
        // silently fail to start.
        try {
            Log.i(TAG, "[SERVICE] Start");
            getActivity().startService(new Intent(getActivity(),
                    StepService.class));
        } catch (Exception e) {

        }
    }

    private void bindStepService() {

        try {
            Log.i(TAG, "[SERVICE] Bind");
            // The two flags are separate bits, so adding them gives the same value as OR-ing them.
            // BIND_AUTO_CREATE creates the service if it is not running.
            getActivity().bindService(new Intent(getActivity(),
                            StepService.class), mConnection,
                    Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
        } catch (Exception e) {

        }

    }

    private void unbindStepService() {
        Log.i(TAG, "[SERVICE] Unbind");
        try {
            // Throws if the connection is not bound; the catch absorbs that, so calling it
            // repeatedly is harmless.
            getActivity().unbindService(mConnection);
        } catch (Exception e) {

        }
    }

    private void stopStepService() {

        try {
            Log.i(TAG, "[SERVICE] Stop");
            // Android does not call onServiceDisconnected on an explicit unbind, so after any
            // connection mService stays set and this check passes even though unbind ran first.
            if (mService != null) {
                Log.i(TAG, "[SERVICE] stopService");
                getActivity()
                        .stopService(
                                new Intent(getActivity(), StepService.class));
            }
        } catch (Exception e) {
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registering the callback is what makes the service push step, distance and calorie
            // updates to this fragment.
            mService = ((StepService.StepBinder) service).getService();
            mService.registerCallback(mCallback);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    // Forwards service updates to mHandler: 1 = steps, 3 = distance, 5 = calories
    private StepService.ICallback mCallback = new StepService.ICallback() {

        public void stepsChanged(int value) {
            // Each update is posted to mHandler rather than touching the views here, so every view
            // change happens in handleMessage.
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        public void distanceChanged(float value) {
            // The cast drops the fraction before the handler divides by 100. Example: 35050.7
            // becomes arg1 35050, which the handler turns into 350.5.
            mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, (int) value, 0));
        }

        public void caloriesChanged(float value) {
            // The handler ignores the value passed here and recomputes calories from the record's
            // distance.
            mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG, (int) value, 0));
        }
    };

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message m){
            switch (m.what){
                case STEPS_MSG:
                    // Shows the service count plus mStepValue, which this class only ever sets to
                    // 0.
                    mStepValueView.setText(""+ (mStepValue + m.arg1));
                    break;

                case DISTANCE_MSG:
                    Log.d(TAG, "(msg.arg1 / 100.0f): " + m.arg1/100.0f);
                     float distanceValue = mDistanceValue + m.arg1 / 100.f;
                    mDistanceValueView.setText(""
                            + Utils.getFormattedValue(distanceValue));
                    thresholdValue.setText(Utils.getFormattedValue(distanceValue) + getResources().getString(R.string.m));
                    thresholdProgress.setProgress((int) distanceValue);
                    // Writing base plus reported distance into the record means the next save
                    // persists the running total, not just this segment.
                    runningChallenge.setDistance(distanceValue);
                    break;

                case CALORIES_MSG:
                    // weight in lbs, distance in miles
                    float BWlbs = (float) (personWeight * 2.20462);
                    double d = (runningChallenge.getDistance()/1609.34);
                    // The total distance already holds the stored base, so the stored calories
                    // are not added on top of it.
                    float caloriesValue = (float) (BWlbs * d * 0.468);
                    runningChallenge.setCalories(caloriesValue);
                    mCaloriesValueView.setText(""
                            + Utils.getFormattedValue(runningChallenge.getCalories()));
                    break;
                default:
                    super.handleMessage(m);
            }
        }
    };


    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            // The total duration is the folded earlier segments plus the live segment. The record
            // is updated on every tick, so any save captures the latest value.
            runningChallenge.setDuration(timeSwapBuff + timeInMilliseconds);
            mDurationValueView.setText(Utils.getTimeFormat(runningChallenge
                    .getDuration()));
            // Reposted every 100 ms; a zero delay would leave the main looper no idle turn.
            // removeCallbacks in stopAndSaveChallengeData is the only thing that ends the loop.
            timerHandler.postDelayed(this, 100);
        }
    };

    /**
     * Clicks on the chart area are consumed and do nothing.
     */
    View.OnClickListener lineChartDetailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Assigned in onCreateView. The click listeners and onActivityResult use it, so they rely on
     * the view having been created.
     */
    private DrawChart drawChart;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including a cancelled one, returns the screen to its start state. Only
        // RESULT_OK reloads the data.
        mStartTrackLayout.setVisibility(View.VISIBLE);
        mStartTrackLayout.setEnabled(true);
        mStartTrackLabel.setText(getResources().getString(R.string.start_run));
        mStopTrackLayout.setVisibility(View.GONE);
        mRunningManView.setVisibility(View.VISIBLE);

        if (resultCode == Activity.RESULT_OK) {
            // On success the record is reloaded through a new DataManager to show the daily log
            // the other activity may have changed, and the next run's distance builds on it.
            dataManager = new DataManager(getActivity());
            runningChallenge = dataManager.getDailyRunningChallengeLog();
            // The reloaded distance becomes the new base, so the next run adds to it instead of to
            // the pre-dialog total.
            mDistanceValue = runningChallenge.getDistance();
            drawChart.invalidateLineChart(mLineChart, lineChartDetail, challengeChartTitle, mSelectedBlock);
            mDistanceValueView.setText(""
                    + Utils.getFormattedValue(runningChallenge.getDistance()));
            thresholdValue.setText(Utils.getFormattedValue(runningChallenge.getDistance()) + getResources().getString(R.string.m));
        }
    }

    private void stopAndSaveChallengeData() {
        // Folds the live segment into the stored total. Example: 60000 + 5000 = 65000, after which
        // the next start or resume counts from zero again.
        timeSwapBuff += timeInMilliseconds;
        // Folded once: a second save before the next start (stop while paused) adds nothing.
        timeInMilliseconds = 0L;
        // Removing the runnable is what stops the duration ticks. Without it, the timer would keep
        // adding time after a pause or stop.
        timerHandler.removeCallbacks(updateTimerThread);
        unbindStepService();
        stopStepService();
        // The record is stamped with today's date on every save before it is written through
        // DataManager.
        runningChallenge.setDate(dateFormat.format(Utils.getTodayDate()));
        dataManager.createOrUpdateRunningChallenge(runningChallenge);
        // Keeps the base in step with the saved total, so distance updates after a resume are
        // added on top of what was just persisted.
        mDistanceValue = runningChallenge.getDistance();
    }
}
