package com.zenvenix.bonaqua.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenvenix.bonaqua.R;

/**
 * A borderless, non-cancelable wait spinner shown while the challenge server answers. dismiss()
 * may be called from an OkHttp thread: Dialog posts it to the thread the dialog was created on.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, which makes a later feature request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout frame = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        frame.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
        // Back and outside touches do nothing, so whoever shows the dialog must dismiss it, on
        // failure as well as on success.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Same open and close animations as the water status dialog.
        getWindow().getAttributes().windowAnimations = R.style.PauseDialog;
        // Drops the dialog frame so only the spinner is drawn over the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
