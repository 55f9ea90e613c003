package com.zenvenix.bonaqua.utils;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.zenvenix.bonaqua.R;

import java.util.Locale;

/**
 * Preference that picks a time of day in a TimePicker dialog and persists it as "HH:mm" text,
 * e.g. "08:00", which NotificationBroadcastReceiver splits on ':'. The summary is left to the
 * screen that shows it.
 */
@SuppressWarnings("deprecation") // setCurrentHour and friends: getHour/setHour need API 23, minSdk is 16.
public class TimePreference extends DialogPreference {

    private TimePicker mPicker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);
    }

    @Override
    protected View onCreateDialogView() {
        mPicker = new TimePicker(getContext());
        // Hours then run 0 to 23, matching the stored "HH:mm" without any AM/PM.
        mPicker.setIs24HourView(true);
        return mPicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Starts from the stored time; before anything was stored, from the summary, which the
        // settings screen fills with the time in use.
        String time = getPersistedString(null);
        // getPersistedString(null) gives null when nothing is stored. A summary that doesn't parse
        // ends up as 00:00.
        if (time == null && getSummary() != null) {
            time = getSummary().toString();
        }
        int[] hourMinute = parse(time);
        mPicker.setCurrentHour(hourMinute[0]);
        mPicker.setCurrentMinute(hourMinute[1]);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Commits a value still being typed into the picker's fields before it is read.
            mPicker.clearFocus();
            // Locale.US keeps ASCII digits, and %02d pads: 8:05 becomes "08:05".
            String time = String.format(Locale.US, "%02d:%02d", mPicker.getCurrentHour(), mPicker.getCurrentMinute());
            // A change listener can refuse the value, and then nothing is persisted.
            if (callChangeListener(time)) {
                persistString(time);
            }
        }
    }

    /**
     * "H:mm" or "HH:mm" to {hour, minute}; anything else gives {0, 0}.
     */
    private static int[] parse(String time) {
        // Null input, a missing ':' or non-digits all end in the catch. Extra pieces are ignored
        // ("7:30:00" gives {7, 30}), and no range check is made.
        try {
            String[] pieces = time.split(":");
            return new int[]{Integer.parseInt(pieces[0].trim()), Integer.parseInt(pieces[1].trim())};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }
}
