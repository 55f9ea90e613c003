/*
 * Builds the settings screen from R.xml.preferences. onCreate fills each preference's summary and
 * selected value from PrefManager, and first writes defaults for an unset water interval, start
 * time and end time. While the fragment is resumed, it listens for SharedPreferences changes,
 * copies each changed value into PrefManager and refreshes that summary. The notifications
 * checkbox enables or disables the four water reminder preferences. Changing the language runs
 * LongOperation, which clears and reloads advice and purpose data in that language behind a
 * progress dialog, then applies the locale and restarts MainActivity.
 */
package com.zenvenix.bonaqua.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zenvenix.bonaqua.MainActivity;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.SoundManager;
import com.zenvenix.bonaqua.utils.TimePreference;

import java.util.Locale;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Constants{
    public String TAG = SettingsFragment.class.getName();
    private String appNameKey;
    private String notificationsKey;
    private String waterIntervalKey;
    private String waterStartTimeKey;
    private String waterEndTimeKey;
    private String weightIntervalKey;
    private String notificationsSummary;
    private ProgressDialog progressDialog;
    private DataManager dataManager;
    /**
     * An index into waterReminderIntervals, not a time amount.
     */
    private int DEFAULTTIMEINTERVAL = 2;
    /**
     * Stored as-is when PrefManager holds an empty start time.
     */
    private String DEFAULTNOTIFICATIONSTARTTIME = "08:00";
    private String DEFAULTNOTIFICATIONENDTIME = "20:00";
    private String[] waterReminderIntervals;
    private String[] weightReminderIntervals;
    private String[] soundNotifications;
    private PrefManager prefManager;
    private String waterNotificationSoundKey;
    private String appSoundKey;
    private TimePreference startTimePref;
    private TimePreference endTimePref;
    private ListPreference prefWaterInterval;
    private ListPreference waterSoundPref;
    /**
     * Set by the language branch of onSharedPreferenceChanged and read afterwards by
     * LongOperation.
     */
    private int DEFAULT_LANG;
    private String DEFAULT_LANG_CODE;
    private Typeface roboto_light;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    private SoundManager soundManager;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new DataManager(getActivity());
        soundManager = new SoundManager(getActivity());
        roboto_light = Typeface.createFromAsset(getActivity().getAssets(),ROBOTO_LIGHT);
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(getActivity());

        // Must run before any findPreference call below, which would otherwise find nothing.
        addPreferencesFromResource(R.xml.preferences);
        waterReminderIntervals = getActivity().getResources().getStringArray(R.array.water_reminder_interval);
        weightReminderIntervals = getActivity().getResources().getStringArray(R.array.weight_reminder_interval);
        soundNotifications = getActivity().getResources().getStringArray(R.array.sound_array);
        prefManager = new PrefManager(getActivity());

        //setting pref keys
        appNameKey = getResources().getString(R.string.pref_app_version);
        // Each key is compared with the key passed to onSharedPreferenceChanged to pick the
        // branch.
        notificationsKey = getResources().getString(R.string.notificationsKey);
        weightIntervalKey = getResources().getString(R.string.weightIntervalKey);
        waterIntervalKey = getResources().getString(R.string.waterIntervalKey);
        waterStartTimeKey = getResources().getString(R.string.waterStartTimeKey);
        waterEndTimeKey = getResources().getString(R.string.waterEndTimeKey);
        waterNotificationSoundKey = getResources().getString(R.string.notificationSoundKey);
        appSoundKey = getResources().getString(R.string.appSoundKey);

        Preference prefApp = findPreference(appNameKey);

        try {
            // Shows the installed version name; if the package lookup fails, the stack trace is
            // printed and the summary is left unchanged.
            prefApp.setSummary(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CheckBoxPreference prefAppSound = (CheckBoxPreference) findPreference(appSoundKey);


        // The summary follows PrefManager's flag rather than the checkbox's own stored value.
        if (prefManager.getIsAppSoundEnabled()) {
            notificationsSummary = getResources().getString(R.string.enabled);
        } else {
            notificationsSummary = getResources().getString(R.string.disabled);
        }
        prefAppSound.setSummary(notificationsSummary);



        CheckBoxPreference prefNotifications = (CheckBoxPreference) findPreference(notificationsKey);
        prefWaterInterval = (ListPreference) findPreference(waterIntervalKey);
        int waterTimeInterval = prefManager.getWaterInterval();
        // NOTHINGSELECTED marks an unset interval; index 2 is saved so the default persists, and
        // the summary becomes waterReminderIntervals[2].
        if (waterTimeInterval == NOTHINGSELECTED) {
            waterTimeInterval = DEFAULTTIMEINTERVAL;
            prefManager.setWaterInterval(waterTimeInterval);
        }
        prefWaterInterval.setSummary(waterReminderIntervals[waterTimeInterval]);
        // The listener is registered only in onResume, so values written here do not loop back
        // through onSharedPreferenceChanged.
        prefWaterInterval.setValueIndex(waterTimeInterval);

        //        Custom pref
        startTimePref = (TimePreference) findPreference(waterStartTimeKey);
        // An empty string means no start time has been saved yet.
        if (prefManager.getWaterStartTime().length() == 0) {
            prefManager.setWaterStartTime(DEFAULTNOTIFICATIONSTARTTIME);
        }
        startTimePref.setSummary(prefManager.getWaterStartTime());
//        Custom pref
        endTimePref = (TimePreference) findPreference(waterEndTimeKey);
        if (prefManager.getWaterEndTime().length() == 0) {
            prefManager.setWaterEndTime(DEFAULTNOTIFICATIONENDTIME);
        }
        endTimePref.setSummary(prefManager.getWaterEndTime());
//select water notification sound
        waterSoundPref = (ListPreference) findPreference(waterNotificationSoundKey);
        // The stored sound index must be a valid position in sound_array, since it indexes the
        // array directly.
        waterSoundPref.setSummary(soundNotifications[prefManager.getWaterNotificationSound()]);
        waterSoundPref.setValueIndex(prefManager.getWaterNotificationSound());

        // Must come after the four water preferences are looked up, because
        // waterNotificationsEnableOrDisable uses those fields.
        if (prefManager.getIsNotificationEnabled()) {
            notificationsSummary = getResources().getString(R.string.enabled);
            waterNotificationsEnableOrDisable(true);
        } else {
            notificationsSummary = getResources().getString(R.string.disabled);
            waterNotificationsEnableOrDisable(false);
        }
        prefNotifications.setSummary(notificationsSummary);


        ListPreference prefWeightInterval = (ListPreference) findPreference(weightIntervalKey);

        // Unlike the water interval, no default is written, so the stored index is used directly
        // into weightReminderIntervals.
        int weightTimeInterval = prefManager.getWeightInterval();
        prefWeightInterval.setSummary(weightReminderIntervals[weightTimeInterval]);
        prefWeightInterval.setValueIndex(weightTimeInterval);

        Uri appLink = Uri.parse(APP_LINK);
        Uri appImage = Uri.parse("http://images.example/share_image.jpg");

        // Built once and reused on every click of the share preference.
        final ShareLinkContent sharedContent = new ShareLinkContent.Builder()
                .setContentUrl(appLink)
                .setImageUrl(appImage)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentDescription(getResources().getString(R.string.shareText))
                .build();
        Preference shareApp = findPreference(getResources().getString(R.string.shareKey));

        shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                shareDialog.show(sharedContent);
                // Returning false lets the preference's default click handling continue after the
                // dialog is shown.
                return false;
            }
        });

    }

    /**
     * Runs only between onResume and onPause, while the listener is registered.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        /*
        * to process when changing preferences
        * */
        if (key.equals(appSoundKey)) {
            Preference preference = findPreference(key);
            // A missing app-sound value reads as true, while the notifications value below
            // defaults to false.
            boolean isEnabled = sharedPreferences.getBoolean(appSoundKey, true);
            prefManager.setIsAppSoundEnabled(sharedPreferences.getBoolean(appSoundKey, true));
            if (isEnabled) {
                preference.setSummary(getActivity().getResources().getString(R.string.enabled));
            } else {
                preference.setSummary(getActivity().getResources().getString(R.string.disabled));
            }
            return;
        } else if (key.equals(notificationsKey)) {
            Preference preference = findPreference(key);
            // Enabling or disabling the water reminder preferences follows the new checkbox state.
            boolean isEnabled = sharedPreferences.getBoolean(notificationsKey, false);


            prefManager.setIsNotificationEnabled(sharedPreferences.getBoolean(notificationsKey, false));
            if (isEnabled) {
                waterNotificationsEnableOrDisable(true);

                preference.setSummary(getActivity().getResources().getString(R.string.enabled));
            } else {
                waterNotificationsEnableOrDisable(false);
                preference.setSummary(getActivity().getResources().getString(R.string.disabled));
            }
            return;
        } else if (key.equals(waterIntervalKey)) {
            Preference preference = findPreference(key);
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives the entry's position in the list; it returns -1 if the value
            // is absent, and that -1 would be stored as is.
            int index = listPreference.findIndexOfValue(listPreference.getValue());
            prefManager.setWaterInterval(index);
            preference.setSummary(listPreference.getEntry());
        } else if (key.equals(waterStartTimeKey)) {
            Preference preference = findPreference(key);
            Log.d(TAG, sharedPreferences.getString(waterStartTimeKey, ""));
            // The time string is copied unchanged, with an empty string if the key has no value.
            prefManager.setWaterStartTime(sharedPreferences.getString(waterStartTimeKey, ""));
            preference.setSummary(prefManager.getWaterStartTime());
        } else if (key.equals(waterEndTimeKey)) {
            Preference preference = findPreference(key);
            Log.d(TAG, sharedPreferences.getString(waterEndTimeKey, ""));
            prefManager.setWaterEndTime(sharedPreferences.getString(waterEndTimeKey, ""));
            preference.setSummary(prefManager.getWaterEndTime());
        } else if (key.equals(weightIntervalKey)) {
            Preference preference = findPreference(key);
            ListPreference listPreference = (ListPreference) preference;
            // Same index lookup as the water interval, saved as the weight interval.
            int index = listPreference.findIndexOfValue(listPreference.getValue());
            prefManager.setWeightInterval(index);
            preference.setSummary(listPreference.getEntry());
        } else if (key.equals(waterNotificationSoundKey)) {
            Preference preference = findPreference(key);
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(listPreference.getValue());
            prefManager.setWaterNotificationSound(index);

            preference.setSummary(listPreference.getEntry());
            // Plays the newly chosen sound as a preview.
            soundManager.playSound(index);
        } else if (key.equals(getResources().getString(R.string.languageKey))) {
            // The list keeps LANG_VALUE_EN or LANG_VALUE_MN; advice and purposes are reloaded in
            // that language and the main screen is restarted.
            DEFAULT_LANG = Integer.parseInt(sharedPreferences.getString(key, String.valueOf(LANG_VALUE_EN)));
            // Any stored number other than LANG_VALUE_MN falls back to the English code; a
            // non-numeric value would make parseInt throw.
            DEFAULT_LANG_CODE = DEFAULT_LANG == LANG_VALUE_MN ? LANG_MN_CODE : LANG_EN_CODE;
            prefManager.setDefaultLangCode(DEFAULT_LANG_CODE);
            // Reloading runs off the UI thread, with the progress dialog shown first by
            // onPreExecute.
            new LongOperation().execute();
        }
    }

    /**
     * Switches all four water reminder preferences together, so they follow the notifications
     * checkbox.
     */
    private void waterNotificationsEnableOrDisable(boolean enableOrDisable) {
        prefWaterInterval.setEnabled(enableOrDisable);
        startTimePref.setEnabled(enableOrDisable);
        endTimePref.setEnabled(enableOrDisable);
        waterSoundPref.setEnabled(enableOrDisable);
    }
    private void setAppLanguage(){
        Log.d(TAG, "Default lang: "+prefManager.getDefaultLangCode());
        // Builds the locale from the saved code, makes it the JVM default and updates the base
        // context's resources, so the restarted screen inflates in that language.
        Locale locale = new Locale(prefManager.getDefaultLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    }
    private void launchMainActivity() {

        // The language must be applied before MainActivity starts, or it would load resources in
        // the old locale.
        setAppLanguage();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing this activity keeps the back button from returning to a screen in the old
        // language.
        getActivity().finish();
    }
//clear data for override with new language

    private class LongOperation extends AsyncTask<String, Void, Boolean> {


        @Override
        protected Boolean doInBackground(String... params) {
            boolean isReloaded = false;
            // Purposes are reloaded only after advice was cleared. If either clean step fails, the
            // result is false and MainActivity is not restarted.
            if (dataManager.cleanAdviceData()) {
                dataManager.setAdviceData(DEFAULT_LANG_CODE);
                if (dataManager.cleanPurposeData()) {
                    dataManager.setPurposeData(DEFAULT_LANG_CODE);
                    isReloaded = true;
                }
            }
            return isReloaded;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed on every result; progressDialog was set on the UI thread by
            // onPreExecute before the background work began.
            progressDialog.dismiss();
            if (result) {
                launchMainActivity();
            }
        }


        @Override
        protected void onPreExecute() {
            // Shown before doInBackground runs, so the user sees the reload in progress.
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.dataloading_title), getResources().getString(R.string.dataloading_message));
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so changes reach the handler only while this
        // screen is in the foreground.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no change events arrive once the fragment is
        // paused.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();


    }
}
