package com.zenvenix.bonaqua.pedometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Counts steps from the framework step detector while it runs, feeds each step to a
 * DistanceNotifier and a CaloriesNotifier, and passes the step count and their values to the one
 * registered ICallback. Distance is reported as the notifier computes it, in centimetres (steps
 * times a step length from the height in cm); the track screen divides it by 100.
 */
public class StepService extends Service {
    private static final String TAG = StepService.class.getName();

    /**
     * Called on the main thread, since the sensor listener is registered without a Handler; only
     * the most recently registered callback gets updates.
     */
    public interface ICallback {
        public void stepsChanged(int value);

        public void distanceChanged(float value);

        public void caloriesChanged(float value);
    }

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private final IBinder mBinder = new StepBinder();
    private SensorManager mSensorManager;
    private DistanceNotifier mDistanceNotifier;
    private CaloriesNotifier mCaloriesNotifier;
    private ICallback mCallback;

    /**
     * Steps are counted here; distance and calories hold the last values the notifier listeners
     * delivered.
     */
    private int mSteps = 0;
    private float mDistance = 0;
    private float mCalories = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "[SERVICE] onCreate");
        // The notifiers must exist before the listener is registered, because the first step event
        // calls onStep on both.
        createNotifiers();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor stepDetector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Without a step detector the service runs but counts nothing.
        if (stepDetector != null) {
            mSensorManager.registerListener(mSensorListener, stepDetector, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Log.w(TAG, "No step detector");
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "[SERVICE] onDestroy");
        // Stops sensor events from reaching a destroyed service.
        mSensorManager.unregisterListener(mSensorListener);
        // Dropped so no update reaches a client after the service is gone.
        mCallback = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Replaces any earlier callback, and null stops updates. Current values are not sent on
     * registration; they arrive with the next change.
     */
    public void registerCallback(ICallback callback) {
        mCallback = callback;
    }

    /**
     * Zeroes the step count and starts the distance and calorie notifiers again from 0.
     */
    public void resetValues() {
        mSteps = 0;
        // New notifier objects start distance and calories from 0; only the step count is reported
        // to the callback here.
        createNotifiers();
        if (mCallback != null) {
            mCallback.stepsChanged(mSteps);
        }
    }

    private void createNotifiers() {
        mDistanceNotifier = new DistanceNotifier(this, mDistanceListener);
        mCaloriesNotifier = new CaloriesNotifier(this, mCaloriesListener);
    }

    /**
     * Each step detector event is one step.
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The steps callback fires before the notifiers are told of the step.
            mSteps++;
            if (mCallback != null) {
                mCallback.stepsChanged(mSteps);
            }
            mDistanceNotifier.onStep();
            mCaloriesNotifier.onStep();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private DistanceNotifier.Listener mDistanceListener = new DistanceNotifier.Listener() {
        public void valueChanged(float value) {
            mDistance = value;
            passValue();
        }

        public void passValue() {
            if (mCallback != null) {
                mCallback.distanceChanged(mDistance);
            }
        }
    };

    private CaloriesNotifier.Listener mCaloriesListener = new CaloriesNotifier.Listener() {
        public void valueChanged(float value) {
            mCalories = value;
            passValue();
        }

        public void passValue() {
            if (mCallback != null) {
                mCallback.caloriesChanged(mCalories);
            }
        }
    };
}
