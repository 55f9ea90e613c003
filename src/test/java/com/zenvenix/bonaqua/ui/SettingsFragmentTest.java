/*
 * Exercises the settings screen reached from the drawer. setUp seeds a setup, starts MainActivity,
 * opens settings and keeps the fragment, so each test starts on a fresh screen. The helpers click
 * a preference by its key string, pick an entry in a list dialog, or set a time picker and press
 * OK. Each helper idles the main looper afterwards so summaries and PrefManager are updated before
 * any check. The tests cover summaries and stored values, the notification switch enabling the
 * reminder settings, the sound preview, the language switch, and the tutorial's five pages.
 */
package com.zenvenix.bonaqua.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.share.widget.ShareDialog;
import com.zenvenix.bonaqua.AppTestSupport;
import com.zenvenix.bonaqua.MainActivity;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 13: the settings screen of the drawer, its language switch and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Kept from setUp so the language test can read the same database the seeded setup wrote.
     */
    private DataManager dataManager;
    /**
     * Reads the values the preferences copy on each change.
     */
    private PrefManager prefManager;
    private MainActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        dataManager = AppTestSupport.seedSetup(RuntimeEnvironment.getApplication(), 0, 175, 70, 0);
        prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        ShareDialog.clearSharedForTest();
        // A phone is in touch mode, so no field of the time picker holds focus (a focused field
        // takes back its old value when the dialog clears focus).
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_settings).performClick();
        // Idling lets the drawer click's queued work finish, so the lookup below finds the
        // fragment it added.
        shadowOf(Looper.getMainLooper()).idle();
        // getFragmentManager is the platform manager, so SettingsFragment is found as a platform
        // fragment in the content_fragment container.
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.content_fragment);
    }

    @After
    public void tearDown() {
        AppTestSupport.forgetDatabaseHelper();
    }

    private void click(int keyRes) {
        // performClick needs the screen that holds the preference. Idling afterwards lets any
        // dialog or listener work complete.
        fragment.findPreference(activity.getString(keyRes)).performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a list preference and picks the entry at index in its dialog. */
    private void choose(int keyRes, int index) {
        click(keyRes);
        // clickOnItem picks by position, so every index below follows the order of the list's
        // entries.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a time preference, sets its picker and presses OK. */
    private void pickTime(int keyRes, int hour, int minute) {
        click(keyRes);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is the first child of the dialog's android.R.id.custom frame.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // Pressing the positive button is what the stored times checked below depend on.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String summary(int keyRes) {
        return fragment.findPreference(activity.getString(keyRes)).getSummary().toString();
    }

    private boolean[] reminderSettingsEnabled() {
        // The enabled flags are returned in key order: interval, start time, end time and sound.
        int[] keys = {R.string.waterIntervalKey, R.string.waterStartTimeKey, R.string.waterEndTimeKey, R.string.notificationSoundKey};
        boolean[] enabled = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            enabled[i] = fragment.findPreference(activity.getString(keys[i])).isEnabled();
        }
        return enabled;
    }

    @Test
    public void settingsShowSummariesAndCopyEveryChangeIntoPrefManager() {
        assertEquals(activity.getString(R.string.enabled), summary(R.string.appSoundKey));
        assertEquals("English", summary(R.string.languageKey));
        assertEquals(activity.getString(R.string.disabled), summary(R.string.notificationsKey));
        assertEquals("Every hour", summary(R.string.waterIntervalKey));
        assertEquals("08:00", summary(R.string.waterStartTimeKey));
        assertEquals("20:00", summary(R.string.waterEndTimeKey));
        assertEquals("Standard", summary(R.string.notificationSoundKey));
        assertEquals("Every week", summary(R.string.weightIntervalKey));
        assertEquals("1.0", summary(R.string.pref_app_version));
        // All four reminder settings start disabled, while notifications start off.
        assertArrayEquals(new boolean[4], reminderSettingsEnabled());

        // Each click toggles a switch preference, and PrefManager must reflect the new value at
        // once.
        click(R.string.appSoundKey);
        assertFalse(prefManager.getIsAppSoundEnabled());
        assertEquals(activity.getString(R.string.disabled), summary(R.string.appSoundKey));
        click(R.string.notificationsKey);
        assertTrue(prefManager.getIsNotificationEnabled());
        // Turning notifications on enables all four reminder settings.
        assertArrayEquals(new boolean[]{true, true, true, true}, reminderSettingsEnabled());

        // The chosen index itself is stored: 0 shows "Every 15 minutes", and later index 4 of the
        // weight list shows "Every month".
        choose(R.string.waterIntervalKey, 0);
        assertEquals(0, prefManager.getWaterInterval());
        assertEquals("Every 15 minutes", summary(R.string.waterIntervalKey));
        // Hours and minutes below ten are zero-padded, so 7 and 5 become 07:05.
        pickTime(R.string.waterStartTimeKey, 7, 5);
        assertEquals("07:05", prefManager.getWaterStartTime());
        assertEquals("07:05", summary(R.string.waterStartTimeKey));
        pickTime(R.string.waterEndTimeKey, 21, 30);
        assertEquals("21:30", prefManager.getWaterEndTime());
        choose(R.string.weightIntervalKey, 4);
        assertEquals(4, prefManager.getWeightInterval());
        assertEquals("Every month", summary(R.string.weightIntervalKey));

        // The chosen reminder sound is played as a preview (Robolectric's player prepares only
        // sources it has media info for); one that can't be prepared is only chosen.
        choose(R.string.notificationSoundKey, 1);
        assertEquals(1, prefManager.getWaterNotificationSound());
        // From here every source gets empty media info, so the next chosen sound can be prepared
        // and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        choose(R.string.notificationSoundKey, 2);
        assertEquals(2, prefManager.getWaterNotificationSound());
        assertEquals("Drink", summary(R.string.notificationSoundKey));
        // Reads the field soundManager and then its field mp by reflection, so renaming either
        // breaks this line.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "soundManager"), "mp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Index 2 maps to R.raw.drink_sound, matching the "Drink" summary.
        assertEquals(R.raw.drink_sound, shadowOf(player).getSourceResId());

        // Turning notifications off disables the four reminder settings again.
        click(R.string.notificationsKey);
        assertFalse(prefManager.getIsNotificationEnabled());
        assertArrayEquals(new boolean[4], reminderSettingsEnabled());

        click(R.string.shareKey);
        // The share entry shares content titled with the app's name.
        assertEquals(activity.getString(R.string.app_name), ShareDialog.lastSharedForTest().getContentTitle());
    }

    @Test
    public void languageSwitchReloadsAdviceAndPurposesAndRestartsMainScreen() throws Exception {
        // Index 1 of the language list stores the code mn.
        choose(R.string.languageKey, 1);
        // The switch ends by finishing the activity, and waitFor is given isFinishing as the
        // condition to wait on.
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals("mn", prefManager.getDefaultLangCode());
        // PrefManager keeps its own boolean under the same key in another file.
        assertFalse(prefManager.getIsLangSelected());
        // Both tables are reloaded in the new language with the same counts, eight advices and six
        // purposes.
        assertEquals("Өдрөө уснаас эхэл", dataManager.getAllAdvices().get(0).getTitle());
        assertEquals(8, dataManager.getAllAdvices().size());
        assertEquals("Эхний алхам", dataManager.getFirstPurpose().getTitle());
        assertEquals(6, dataManager.getAllPurposes().size());
        // The restart appears as a new MainActivity Intent recorded by the shadow.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialEntryOpensFivePagesWithImageAndText() {
        // The tutorial preference is found by the literal key tutorial, not by a string resource.
        fragment.findPreference("tutorial").performClick(fragment.getPreferenceScreen());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        // A non-null resolveActivity shows that TutorialActivity is declared in the manifest
        // Robolectric loaded.
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        String[] texts = tutorial.getResources().getStringArray(R.array.screenslide_info);
        int[] images = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4, R.drawable.tutorial5};
        // Page n must show entry n of screenslide_info and the tutorial drawable n+1. A click on
        // the content advances the page, and the fifth click finishes the activity.
        for (int page = 0; page < 5; page++) {
            View content = tutorial.findViewById(android.R.id.content);
            assertEquals(texts[page], ((TextView) content.findViewById(R.id.screen_text)).getText().toString());
            ImageView image = (ImageView) content.findViewById(R.id.screen_icon);
            assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
            // The activity must stay open while pages remain.
            assertFalse(tutorial.isFinishing());
            content.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(tutorial.isFinishing());
    }
}
