/*
 * Collects name, gender, height and weight on first run and seeds the database before handing off
 * to MainActivity. onCreate sets the LANG_MN_CODE locale and, if preferences say setup already
 * happened, launches MainActivity right away. startOnClick checks the form and runs LongOperation.
 * LongOperation reads the fields on the UI thread, writes the person, first daily log, advice,
 * purposes, first purpose log and cups in the background, then sets the setup flag and the
 * weight-reminder preferences. The order matters because the purpose log is built from the purpose
 * data written just before it.
 */
package com.zenvenix.bonaqua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.PrefManager;

import java.util.Calendar;
import java.util.Locale;

public class SetupActivity extends Activity implements Constants {
    private LinearLayout maleBox, femaleBox;
    private ImageView checkboxMale, checkboxFemale;
    private TextView labelMale, labelFemale;
    private EditText name, height, weight;
    /**
     * The NOTHINGSELECTED default is replaced by MALE in onCreate before the form is shown.
     */
    private int selectedGender = NOTHINGSELECTED;

    String TAG = SetupActivity.class.getName();
    private Context context;

    private PrefManager prefManager;
    private Typeface roboto_light;
    private DataManager dataManager;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which Android enforces by
        // throwing otherwise.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        context = this;
        prefManager = new PrefManager(this);

        // Locale specific
        Locale locale = new Locale(LANG_MN_CODE);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Log.d(TAG, "OnCreate");

        roboto_light = Typeface.createFromAsset(context.getAssets(), ROBOTO_LIGHT);
        dataManager = new DataManager(context);

        // finish() inside launchMainActivity does not return from onCreate, so the layout below is
        // still inflated on the finishing activity.
        if (prefManager.getHasSetup()) {
            launchMainActivity();
        }

        setContentView(R.layout.setup_screen);

        name = (EditText) findViewById(R.id.name);
        name.setTypeface(roboto_light);

        weight = (EditText) findViewById(R.id.weight);
        weight.setTypeface(roboto_light);

        height = (EditText) findViewById(R.id.height);
        height.setTypeface(roboto_light);

        maleBox = (LinearLayout) findViewById(R.id.maleBox);
        femaleBox = (LinearLayout) findViewById(R.id.femaleBox);

        labelFemale = (TextView) findViewById(R.id.labelFemale);
        labelFemale.setTypeface(roboto_light);

        labelMale = (TextView) findViewById(R.id.labelMale);
        labelMale.setTypeface(roboto_light);

        checkboxFemale = (ImageView) findViewById(R.id.checkboxFemale);
        checkboxMale = (ImageView) findViewById(R.id.checkboxMale);

        // 0 = male, 1 = female
        selectedGender = MALE;
        // Draws the checkboxes to match the default choice.
        setGender();

        maleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender = MALE;
                setGender();
            }
        });

        femaleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender = FEMALE;
                setGender();
            }
        });

        Button start = (Button) findViewById(R.id.start);
        start.setTypeface(roboto_light);
    }

    /**
     * Exactly one checkbox shows as selected; any value other than MALE shows the female one.
     */
    private void setGender() {
        if (selectedGender == MALE) {
            checkboxFemale.setImageResource(R.drawable.checkbox_unselected);
            checkboxMale.setImageResource(R.drawable.checkbox_selected);
        } else {
            checkboxFemale.setImageResource(R.drawable.checkbox_selected);
            checkboxMale.setImageResource(R.drawable.checkbox_unselected);
        }
    }

    /* Start OnClick */
    public void startOnClick(View v) {
        try {
            // Empty fields are checked first, then zero values. Text that parseFloat rejects, such
            // as "abc", throws and ends in the generic error toast, while "0" gives the notZero
            // message.
            if (selectedGender == NOTHINGSELECTED || height.getText().length() == 0 || weight.getText().length() == 0 || name.getText().length() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.fieldempty), Toast.LENGTH_LONG).show();
            } else {
                if (Float.parseFloat(height.getText().toString()) == 0 || Float.parseFloat(weight.getText().toString()) == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.notZero), Toast.LENGTH_LONG).show();
                } else {
                    // A new task is created per click because an AsyncTask instance can only be
                    // executed once.
                    new LongOperation().execute();
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * finish() keeps back presses in MainActivity from returning to this form.
     */
    private void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataManager != null) {
            dataManager.clear();
        }
    }

    private class LongOperation extends AsyncTask<String, Void, Boolean> {
        private float personHeight;
        private float personWeight;
        private String personName;
        private int personGender;
        /**
         * Captured when the task object is built on the click, and used as the date of the first
         * daily log.
         */
        Calendar today = Calendar.getInstance();

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // Any exception from these writes makes the task report false, which shows the
                // error toast and keeps the user on the form.
                dataManager.setPersonData(personName, personGender, personHeight, personWeight);
                dataManager.createPersonLogData(personHeight, personWeight, today);
                dataManager.setAdviceData(prefManager.getDefaultLangCode());
                dataManager.setPurposeData(prefManager.getDefaultLangCode());
                // Depends on setPurposeData having run just above, since the first purpose
                // supplies the id and day count.
                dataManager.setPurposeLogData(dataManager.getFirstPurpose().getId(), dataManager.getFirstPurpose().getDays());
                dataManager.setCupsData();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Dismissed before launching, so the dialog does not outlive this activity.
                progressDialog.dismiss();

                prefManager.setHasSetup(true);

                Calendar tomorrow = Calendar.getInstance();
                Log.d(TAG, "Today " + tomorrow.get(Calendar.DAY_OF_YEAR));
                // Calendar is lenient by default, so day of year plus one on the last day of a
                // year rolls into the next year's first day.
                tomorrow.set(Calendar.DAY_OF_YEAR, (tomorrow.get(Calendar.DAY_OF_YEAR) + 1));
                prefManager.setWeightDateInterval(tomorrow.getTimeInMillis());
                prefManager.setWeightInterval(DEFAULTDAYINTERVAL);

                launchMainActivity();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
            // once rather than queueing it.
            SetupActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(context, getResources().getString(R.string.dataloading_title), getResources().getString(R.string.dataloading_message));
                }
            });

            // Views are read here on the UI thread so the background work touches only these
            // copied values; startOnClick has already checked that both numbers parse.
            personHeight = Float.parseFloat(height.getText().toString());
            personWeight = Float.parseFloat(weight.getText().toString());
            personName = name.getText().toString();
            personGender = selectedGender;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
