/*
 * Hosts the app's main screen: a navigation drawer that swaps one fragment at a time into a single
 * content area, plus click handlers that open other activities or share dialogs. onCreate forces
 * the LANG_MN_CODE locale, builds the drawer, shows the main fragment on a fresh start, then loads
 * the stored person. With no person it clears preferences and hands off to SetupActivity.
 * Otherwise it fills the drawer header and adds a log row for each day missed since the last daily
 * log. Drawer choices go through onNavigationItemSelected to selectItem; the running-challenge
 * entry may first go through ChallengeAboutActivity, whose answer returns in onActivityResult
 * under request code 1.
 */
package com.zenvenix.bonaqua;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.utils.Utils;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Person;
import com.zenvenix.bonaqua.notification.NotificationBroadcastReceiver;
import com.zenvenix.bonaqua.runningchallenge.ChallengeAboutActivity;
import com.zenvenix.bonaqua.runningchallenge.ChallengeFragment;
import com.zenvenix.bonaqua.runningchallenge.ChallengeUserActivity;
import com.zenvenix.bonaqua.ui.AdviceActivity;
import com.zenvenix.bonaqua.ui.AdviceFragment;
import com.zenvenix.bonaqua.ui.ChartFragment;
import com.zenvenix.bonaqua.ui.DrinkWaterActivity;
import com.zenvenix.bonaqua.ui.MainScreenFragment;
import com.zenvenix.bonaqua.ui.ProfileActivity;
import com.zenvenix.bonaqua.ui.PurposeActivity;
import com.zenvenix.bonaqua.ui.PurposeFragment;
import com.zenvenix.bonaqua.ui.SettingsFragment;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.DialogManager;
import com.zenvenix.bonaqua.utils.PrefManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class MainActivity extends AppCompatActivity implements Constants, NavigationView.OnNavigationItemSelectedListener {
    String TAG = MainActivity.class.getName();
    private DrawerLayout drawer;
    /**
     * Index into mTitles for the toolbar title; starts at 0 and changes only in
     * onNavigationItemSelected and onActivityResult.
     */
    private int currentScreen;
    private String[] mTitles;
    private NavigationView navigationView;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    private Typeface roboto_light;
    private DialogManager dialogManager;
    private Context context;

    private PrefManager prefManager;
    private DataManager dataManager;

    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable, so only a second
     * press inside that window leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d(TAG, "OnCreate");
        context = this;
        mTitles = getResources().getStringArray(R.array.nav_array);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Gives the chart library's utilities this activity's resources before any chart fragment
        // is created.
        Utils.init(getResources());
        // Overrides the locale both process-wide and on the base context's resources, so string
        // lookups made after this point use LANG_MN_CODE whatever the device language is.
        Locale locale = new Locale(LANG_MN_CODE);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        roboto_light = Typeface.createFromAsset(getAssets(), ROBOTO_LIGHT);

        // After recreation the fragment manager restores the fragment that was shown, so the main
        // screen is only placed on first creation.
        if (savedInstanceState == null) {
            selectItem(MAINSCREEN);
        }

        dataManager = new DataManager(this);
        dialogManager = new DialogManager(this);
        prefManager = new PrefManager(this);

        TextView profileName = (TextView) headerView.findViewById(R.id.profileName);
        profileName.setTypeface(roboto_light);

        Person person = null;

        // Any failure while reading leaves person null, which takes the same path to setup as
        // having no stored person.
        try {
            person = dataManager.getPerson();
        } catch (Exception e) {
        }


        // Without a profile, all preferences are wiped and setup starts; finish() keeps back from
        // returning to this half-built screen.
        if (person == null) {
            Log.d(TAG, "Person " + person);
            prefManager = new PrefManager(context);
            prefManager.removeAll();
            Intent intent = new Intent(context, SetupActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            profileName.setText(person.getName());
            // The alarm is registered again every time this activity is created with a person on
            // record.
            new NotificationBroadcastReceiver().SetAlarm(this);

            CircleImageView profile_image = (CircleImageView) headerView.findViewById(R.id.profile_image);
            // The photo is looked up as a file named after the person's name in the external
            // storage root; if decoding yields null, for example when the file is missing, the
            // avatar is chosen by gender.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/" + person.getName());
            if (bitmap == null) {
                if (person.getGender() == MALE) {
                    profile_image.setImageResource(R.drawable.user_avatar_male);
                } else {
                    profile_image.setImageResource(R.drawable.user_avatar_female);
                }
            } else {
                profile_image.setImageBitmap(bitmap);
            }
            // Day of year from last
            Calendar calendarLast = Calendar.getInstance();
            // Date of the daily log that DataManager returns; it is the starting point for filling
            // in missed days.
            calendarLast.setTime(dataManager.getDailyPersonLog().getDate());
            calendarLast.setFirstDayOfWeek(Calendar.MONDAY);

            int dayOfYear = calendarLast.get(Calendar.DAY_OF_YEAR);
            int year = calendarLast.get(Calendar.YEAR);

            // This weight and the profile height are copied into every backfilled row.
            float weight = dataManager.getDailyPersonLog().getWeight();
            float height = person.getHeight();

            Log.d(TAG, "dayOfYear " + dayOfYear);
            Log.d(TAG, "year " + year);

            // Today Year

            Calendar calendarToday = Calendar.getInstance();
            calendarToday.setFirstDayOfWeek(Calendar.MONDAY);
            int todayDayOfYear = calendarToday.get(Calendar.DAY_OF_YEAR);

            Log.d(TAG, "todayDayOfYear " + todayDayOfYear);

            // Across a year boundary, today's day count is the number of days since the last log.
            // For example, last log on day 360 of a 365-day year and today on day 3 gives 8 with
            // dayOfYear 0. The loop then covers i from 1 to 7, which is Dec 27 to Jan 2.
            if (year < calendarToday.get(Calendar.YEAR)) {
                // Counted over the calendar, so leap years and gaps of more than a year come out
                // right.
                Log.d(TAG, "calendarToday.getActualMaximum(Calendar.DAY_OF_YEAR) " + calendarToday.getActualMaximum(Calendar.DAY_OF_YEAR));
                todayDayOfYear = Days.daysBetween(LocalDate.fromCalendarFields(calendarLast), LocalDate.fromCalendarFields(calendarToday)).getDays();
                dayOfYear = 0;
            }

            Log.d(TAG, "after todayDayOfYear " + todayDayOfYear);

            DateTime dateTime = new DateTime(calendarLast);

            // Within one year the loop creates one row per day strictly between the last log and
            // today. For example, last log on day 100 and today day 103 gives i = 1 and 2, which
            // are days 101 and 102. A log from today or yesterday gives no rows.
            for (int i = 1; i < (todayDayOfYear - dayOfYear); i++) {
                // plusDays keeps the time of day of the last log, so each backfilled date carries
                // that same time.
                DateTime missedDays = dateTime.plusDays(i);

                Log.d(TAG, "missed Days : " + missedDays.toDate() + " i " + i);

                // Converted back to a Calendar because createPersonLogData takes one.
                Calendar missedCal = Calendar.getInstance();
                missedCal.setTime(missedDays.toDate());

                Log.d(TAG, "missed day Of Year : " + missedDays.dayOfYear().get());
                dataManager.createPersonLogData(height, weight, missedCal);
            }

            RelativeLayout profileContainer = (RelativeLayout) headerView.findViewById(R.id.profileContainer);
            // Tapping the drawer header opens the profile screen.
            profileContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Profile Row Click");
                    Intent intent = new Intent(context, ProfileActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        if (id == R.id.menu_main) {
            selectItem(MAINSCREEN);
            currentScreen = MAINSCREEN;
        } else if (id == R.id.menu_chart) {
            selectItem(CHARTSCREEN);
            currentScreen = CHARTSCREEN;
        } else if (id == R.id.menu_advice) {
            selectItem(ADVICESCREEN);
            currentScreen = ADVICESCREEN;
        } else if (id == R.id.menu_purpose) {
            selectItem(PURPOSESCREEN);
            currentScreen = PURPOSESCREEN;
        } else if (id == R.id.menu_runningchallenge) {
            Log.d(TAG, "prefManager.getIsEnded(): " + prefManager.getIsEnded());
            Log.d(TAG, "prefManager.getIsInit(): " + prefManager.getIsInit());
            // An ended challenge and an initialised one both show the challenge screen; only a
            // challenge that is neither goes to the about screen first, under request code 1.
            if(!prefManager.getIsEnded()) {
                if(!prefManager.getIsInit()) {
                    Intent intent = new Intent(this, ChallengeAboutActivity.class);
                    startActivityForResult(intent, 1);
                    drawer.closeDrawer(Gravity.START);
                    return handled;
                } else {
                    selectItem(RUNNINGCHALLENGESCREEN);
                    currentScreen = RUNNINGCHALLENGESCREEN;
                }
            } else {
                selectItem(RUNNINGCHALLENGESCREEN);
                currentScreen = RUNNINGCHALLENGESCREEN;
            }

        } else if (id == R.id.menu_settings) {
            selectItem(SETTINGSSCREEN);
            currentScreen = SETTINGSSCREEN;
        }

        // Screen constants double as indexes into nav_array, so each must be a valid position
        // there; an unmatched item id leaves currentScreen and the title as they were.
        setTitle(mTitles[currentScreen]);
        drawer.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Maps a screen constant to a fresh fragment instance, with the main screen as the fallback
     * for unknown values; each call builds a new fragment, so no fragment state carries over
     * between selections.
     */
    private void selectItem(int groupPos) {
        Fragment fragment;

        switch (groupPos) {
            case MAINSCREEN:
                fragment = new MainScreenFragment();
                break;
            case CHARTSCREEN:
                fragment = new ChartFragment();
                break;
            case ADVICESCREEN:
                fragment = new AdviceFragment();
                break;
            case PURPOSESCREEN:
                fragment = new PurposeFragment();
                break;
            case RUNNINGCHALLENGESCREEN:
                fragment = new ChallengeFragment();
                break;
            case SETTINGSSCREEN:
                fragment = new SettingsFragment();
                break;
            default:
                fragment = new MainScreenFragment();
                break;
        }

        // update the main content by replacing fragments
        FragmentManager fragmentManager = getFragmentManager();
        // replace without a back stack entry means back presses never step through earlier screens
        // and fall to onBackPressed instead.
        fragmentManager.beginTransaction()
                .replace(R.id.content_fragment, fragment)
                .commit();
    }

    /* Exit confirmation */
    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press; only then does the press-twice-to-exit rule
        // apply.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.back_again), Toast.LENGTH_SHORT).show();

            // Posted on a Handler created on the main thread, so the reset runs on the same thread
            // that reads the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /* Drink Water OnClick */
    public void floatingActionButtonOnClick(View v) {
        // context is this activity, set in onCreate.
        Intent intent = new Intent(context, DrinkWaterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /* Advices Screen OnClick */
    public void adviceScreenOnClick(View v) {
        Intent intent = new Intent(context, AdviceActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /* Purpose Screen OnClick */
    public void purposeScreenOnClick(View v) {
        Intent intent = new Intent(context, PurposeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /* Purpose Row OnClick */
    public void purposeRowOnClick(View v) {
        Log.d(TAG, "Purpose Row Click");
        // The tapped view's id is used as the purpose id; the share dialog appears only when the
        // last log for that purpose has zero days remaining, and nothing happens when there is no
        // log.
        if (dataManager.getLastPurposeLogById(v.getId()) != null) {
            if (dataManager.getLastPurposeLogById(v.getId()).getDaysRemaining() == 0) {
                dialogManager.dialogWithShare(PURPOSESCREEN, v.getId(), shareDialog);
            }
        }
    }

    /* Advice Row OnClick */
    public void adviceRowOnClick(View v) {
        Log.d(TAG, "Advice Row Click");
        // The row's view id is passed through as the advice id.
        dialogManager.dialogWithShare(ADVICESCREEN, v.getId(), shareDialog);
    }

    public void winnerOnClick(View v) {
        Log.d(TAG, "Winner On Click " + v.getId());
        Intent intent = new Intent(context, ChallengeUserActivity.class);
        // The tapped view's id is sent to ChallengeUserActivity as the ID_INTENT extra.
        intent.putExtra(ID_INTENT, v.getId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "OnDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "OnResume");
        super.onResume();
        // Paired with deactivateApp in onPause so the Facebook SDK can measure time spent in the
        // app.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches startActivityForResult in onNavigationItemSelected; only a
        // "result" extra of true switches to the challenge screen, while a cancel or false leaves
        // the current screen as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean result = data.getBooleanExtra("result", false);
            if (result) {
                Log.d(TAG, "Joined");
                selectItem(RUNNINGCHALLENGESCREEN);
                currentScreen = RUNNINGCHALLENGESCREEN;
                setTitle(mTitles[currentScreen]);
            }
        }
    }

}
