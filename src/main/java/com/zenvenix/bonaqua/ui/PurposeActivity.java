/*
 * Shows PurposeFragment in the content frame under a toolbar with an up button, and handles clicks
 * on purpose rows. The adapter gives each row view its purpose's id, so a click looks up that
 * purpose's latest log and opens DialogManager's share dialog only when the log shows zero days
 * remaining.
 */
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
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.DialogManager;

public class PurposeActivity extends AppCompatActivity {

    private DialogManager dialogManager;
    String TAG = PurposeActivity.class.getName();
    private DataManager dataManager;
    CallbackManager callbackManager;
    ShareDialog shareDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Fragment fragment = new PurposeFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // replace() swaps whatever is in content_frame for the new fragment, so only one
        // PurposeFragment is shown.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        dialogManager = new DialogManager(PurposeActivity.this);
        dataManager = new DataManager(this);
        callbackManager = CallbackManager.Factory.create();

        // Built once here and handed to DialogManager on each qualifying row click.
        shareDialog = new ShareDialog(this);

    }


    public void purposeRowOnClick(View v){
        Log.d(TAG, "Purpose Row Click");
        // A null log means the purpose was never logged, so the click does nothing.
        if (dataManager.getLastPurposeLogById(v.getId()) != null) {
            // Zero days remaining is the state the adapter draws as completed, with the check mark
            // and the "won" text.
            if (dataManager.getLastPurposeLogById(v.getId()).getDaysRemaining() == 0) {
                dialogManager.dialogWithShare(Constants.PURPOSESCREEN, v.getId(), shareDialog);
            }
        }
    }



}
