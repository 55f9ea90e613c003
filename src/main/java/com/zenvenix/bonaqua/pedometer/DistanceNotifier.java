/*
 * Keeps a running walking distance for a Listener. The step length is the stored person's height
 * times a gender-specific factor from Constants. Each onStep adds one step length to the total and
 * pushes the new total to the listener; reloads push it too.
 */
package com.zenvenix.bonaqua.pedometer;

import android.content.Context;
import android.util.Log;

import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.utils.Constants;

public class DistanceNotifier implements StepListener {
    String TAG=DistanceNotifier.class.getName();

    public interface Listener {
        public void valueChanged(float value);
        public void passValue();
    }
    float mStepLength;
    float mDistance = 0;
    private Listener mListener = null;
    Context mContext;
    DataManager mDataManager;

    public DistanceNotifier(Context context, Listener listener) {
        mListener = listener;
        mContext = context;
        mDataManager=new DataManager(mContext);
        // mListener is set first because reloadSettings notifies it right away.
        reloadSettings();
    }

    /**
     * Only later steps use the new step length; distance already counted is kept, and the running
     * total is never reset here.
     */
    public void reloadSettings() {
        if(mDataManager.getPerson().getGender() == Constants.MALE)
        {
        mStepLength =  mDataManager.getPerson().getHeight() * Constants.MAN_STEP_FACTOR;
        }else{
            mStepLength =  mDataManager.getPerson().getHeight() * Constants.WOMAN_STEP_FACTOR;
        }
        notifyListener();
    }

    public void onStep() {
        // With a step length of 0.7, three steps add up to 2.1; the unit is whatever height is
        // stored in.
        mDistance += mStepLength;
        Log.d(TAG,"mStepLength "+mStepLength);
        Log.d(TAG,"mDistance "+mDistance);
        notifyListener();
    }

    public void passValue() {}

    private void notifyListener() {
        mListener.valueChanged(mDistance);
    }
}
