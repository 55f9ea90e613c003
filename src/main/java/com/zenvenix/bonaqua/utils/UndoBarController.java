package com.zenvenix.bonaqua.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.zenvenix.bonaqua.R;

/**
 * Drives the undo bar at the bottom of the main screen: a message and an undo button. The bar
 * hides itself after HIDE_DELAY ms; the button hides it and hands the token to the listener.
 */
public class UndoBarController {

    public interface UndoListener {
        void onUndo(Parcelable token);
    }

    private static final int HIDE_DELAY = 5000;
    private static final int FADE_DURATION = 300;

    private View mBarView;
    private TextView mMessageView;
    private UndoListener mUndoListener;
    private Parcelable mUndoToken;
    /**
     * Bound to the main looper, so the timed hide always runs on the UI thread.
     */
    private Handler mHideHandler = new Handler(Looper.getMainLooper());

    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUndoBar();
        }
    };

    public UndoBarController(View undoBarView, UndoListener undoListener) {
        mBarView = undoBarView;
        mUndoListener = undoListener;
        mMessageView = (TextView) mBarView.findViewById(R.id.undobar_message);
        mBarView.findViewById(R.id.undobar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read before hiding, which clears it.
                Parcelable token = mUndoToken;
                hideUndoBar();
                // Called with null if no token was given to showUndoBar.
                mUndoListener.onUndo(token);
            }
        });
        // The bar starts hidden with no token until the first showUndoBar.
        hideUndoBar();
    }

    /**
     * Shows the bar with the message; immediate skips the fade-in. Showing again restarts the
     * hide timeout and replaces the token.
     */
    public void showUndoBar(boolean immediate, CharSequence message, Parcelable undoToken) {
        mUndoToken = undoToken;
        mMessageView.setText(message);
        // Removing first keeps a single pending hide. Two shows 3 s apart leave the bar up 5 s
        // after the second.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, HIDE_DELAY);

        // Stops a fade still running from an earlier show, so it does not override the alpha set
        // below.
        mBarView.animate().cancel();
        mBarView.setVisibility(View.VISIBLE);
        if (immediate) {
            mBarView.setAlpha(1f);
        } else {
            mBarView.setAlpha(0f);
            // Fades from 0 to 1 over FADE_DURATION (300 ms).
            mBarView.animate().alpha(1f).setDuration(FADE_DURATION);
        }
    }

    private void hideUndoBar() {
        // Drops the pending timeout and any running fade, so neither acts on the bar after it is
        // gone.
        mHideHandler.removeCallbacks(mHideRunnable);
        mBarView.animate().cancel();
        mBarView.setVisibility(View.GONE);
        mUndoToken = null;
    }
}
