/*
 * Reports a calorie figure to a Listener. Construction and reloadSettings derive a step length
 * from the stored person's gender and height, and a body weight from the daily log. The
 * constructor, each reload and each step push the held calorie total, cast to float, to the
 * listener.
 */
package com.zenvenix.bonaqua.pedometer;

import android.content.Context;

import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.utils.Constants;

public class CaloriesNotifier implements StepListener {
    public interface Listener {
        public void valueChanged(float value);
        public void passValue();
    }
    float mStepLength = 0;
    float mBodyWeight = 0;
    private double mCalories = 0.0;
    private Listener mListener = null;
    Context mContext;
    DataManager mDataManager;

    public CaloriesNotifier(Context context, Listener listener) {
        mListener = listener;
        mContext = context;
        mDataManager = new DataManager(context);
        // reloadSettings ends by calling the listener, so mListener must be assigned before this
        // call and must not be null.
        reloadSettings();
    }

    public void reloadSettings() {
        if(mDataManager.getPerson().getGender() == Constants.MALE)
        {
            mStepLength =  mDataManager.getPerson().getHeight() * Constants.MAN_STEP_FACTOR;
        }else{
            mStepLength =  mDataManager.getPerson().getHeight() * Constants.WOMAN_STEP_FACTOR;
        }

        mBodyWeight = mDataManager.getDailyPersonLog().getWeight();
        notifyListener();
    }

    public void onStep() {
        notifyListener();
    }

    public void passValue() {}

    private void notifyListener() {
        mListener.valueChanged((float)mCalories);
    }
}
