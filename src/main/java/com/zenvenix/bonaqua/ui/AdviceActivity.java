package com.zenvenix.bonaqua.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.DialogManager;

/**
 * Hosts AdviceFragment in the content frame and owns the share dialog used when an advice row is
 * tapped.
 */
public class AdviceActivity extends AppCompatActivity implements Constants {

    private DialogManager dialogManager;
    String TAG = AdviceActivity.class.getName();
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.advice));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Runs on every onCreate, including recreation, so a fresh AdviceFragment replaces the one
        // the fragment manager restored.
        Fragment fragment = new AdviceFragment();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        dialogManager = new DialogManager(AdviceActivity.this);
        callbackManager = CallbackManager.Factory.create();

        // Bound to this activity and passed to the dialog, so a share started from an advice opens
        // from here.
        shareDialog = new ShareDialog(this);
    }

    /**
     * Bound as a click handler: v is the advice row, whose id AdviceAdapter sets to the advice id,
     * so v.getId() is the advice id.
     */
    public void adviceRowOnClick(View v) {
        Log.d(TAG, "Advice Row Click");
        // ADVICESCREEN selects the advice form of the dialog, and the view id selects which advice
        // it shows.
        dialogManager.dialogWithShare(ADVICESCREEN, v.getId(), shareDialog);
    }
}
