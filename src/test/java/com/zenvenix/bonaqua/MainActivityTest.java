/*
 * Checks MainActivity across its drawer, today's panel and the weight prompt. Each test seeds its
 * own database through seed() and starts the activity through start(). The controller kept by
 * start() lets a test pause and resume the same activity, which is when day changes and due
 * prompts are picked up. Dates are compared by year and day of year only, so the tests hold at any
 * time of day and across a new year.
 */
package com.zenvenix.bonaqua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.PurposeLog;
import com.zenvenix.bonaqua.runningchallenge.ChallengeAboutActivity;
import com.zenvenix.bonaqua.ui.AdviceFragment;
import com.zenvenix.bonaqua.ui.ChartFragment;
import com.zenvenix.bonaqua.ui.MainScreenFragment;
import com.zenvenix.bonaqua.ui.ProfileActivity;
import com.zenvenix.bonaqua.ui.PurposeFragment;
import com.zenvenix.bonaqua.ui.SettingsFragment;
import com.zenvenix.bonaqua.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the drawer host; job 3: today's panel on its main screen; job 6: the weight prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataManager dataManager;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        MainScreenFragment.MINUS_SIZE = 0;
    }

    @After
    public void tearDown() {
        AppTestSupport.forgetDatabaseHelper();
    }

    /**
     * The water percent is water over weight × 0.4, since the goal is weight × 40 ml: 1000 ml at
     * 70 kg is 1000 / 28, about 35.7%. A weightDate of 0 keeps seedSetup's prompt date of
     * tomorrow, so the prompt is not yet due.
     */
    private void seed(int gender, float height, float weight, int daysAgo, float water, long weightDate) {
        dataManager = AppTestSupport.seedSetup(context, gender, height, weight, daysAgo);
        PersonLog log = dataManager.getDailyPersonLog();
        log.setCurrentWaterLitre(water);
        log.setCurrentWaterPercent(water / (weight * 0.4f));
        dataManager.updatePersonLog(log);
        if (weightDate != 0) new PrefManager(context).setWeightDateInterval(weightDate);
    }

    private Activity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Takes the intent off the shadow's queue, so a second call sees the next start. If nothing
     * was started, it throws.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the body image's drawable was loaded from.
     */
    private static int body(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.personBodyView)).getDrawable()).getCreatedFromResId();
    }

    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return day;
    }

    /**
     * The year is compared too, so a date from last year never matches today's day of year.
     */
    private static void assertDay(Calendar expected, long actual) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(actual);
        assertEquals(expected.get(Calendar.YEAR), day.get(Calendar.YEAR));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Works on the latest dialog, which is the weight prompt when one is shown. button is R.id.ok
     * or R.id.cancel.
     */
    private static void answerWeight(String weight, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.weight)).setText(weight);
        dialog.findViewById(button).performClick();
    }

    /**
     * Index 4 of items and screens is the running challenge, which starts an activity instead of
     * swapping a fragment. The loop visits chart, advice, purpose and settings and ends on main.
     * Each time it checks the fragment and the title at the same index of nav_array.
     */
    @Test
    public void drawerShowsEachScreenWithItsTitleProfileOpensAndBackTwiceLeaves() {
        seed(0, 175f, 70f, 0, 0f, 0);
        Activity activity = start();
        String[] titles = activity.getResources().getStringArray(R.array.nav_array);
        View nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.menu_main, R.id.menu_chart, R.id.menu_advice, R.id.menu_purpose, 0, R.id.menu_settings};
        Class<?>[] screens = {MainScreenFragment.class, ChartFragment.class, AdviceFragment.class, PurposeFragment.class, null, SettingsFragment.class};
        for (int i : new int[]{1, 2, 3, 5, 0}) {
            nav.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.content_fragment).getClass());
            assertEquals(titles[i], activity.getTitle().toString());
        }
        // Not joined yet: the running challenge opens its about screen first.
        nav.findViewById(R.id.menu_runningchallenge).performClick();
        assertEquals(ChallengeAboutActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.profileContainer).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(activity));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        // The first back only closes the open drawer.
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_again), ShadowToast.getTextOfLatestToast());
        // After 2.1 s the earlier press no longer counts. The next press only shows the toast
        // again, and the one after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * hasSetup is set, but the database holds no person. The activity finishes, starts setup and
     * sets hasSetup back to false.
     */
    @Test
    public void noPersonWipesPreferencesAndStartsSetup() {
        new PrefManager(context).setHasSetup(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(SetupActivity.class.getName(), nextStarted(activity));
        assertFalse(new PrefManager(context).getHasSetup());
    }

    @Test
    public void missedDaysAcrossTheYearGetOneLogEachWithTheLastWeightAndProfileHeight() {
        // The first log falls on 30 or 31 December of last year.
        int daysAgo = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + 1;
        // For example, on 10 January daysAgo is 11. In a 365-day year the first log lands on 30
        // December, and 11 logs are expected, running through yesterday.
        seed(1, 160f, 60f, daysAgo, 0f, 0);
        PersonLog first = dataManager.getDailyPersonLog();
        // Only the first log gets 80 kg, so each log filled in after it must copy this weight.
        first.setWeight(80f);
        dataManager.updatePersonLog(first);

        // Created only: today's log is the main screen's, made when it resumes.
        Robolectric.buildActivity(MainActivity.class).create();

        // The logs must fall on consecutive days from the first one, with no gap or duplicate
        // across the year end.
        List<PersonLog> logs = dataManager.getAllPersonLog();
        assertEquals(daysAgo, logs.size());
        Calendar day = Calendar.getInstance();
        day.setTime(first.getDate());
        for (PersonLog log : logs) {
            assertDay(day, log.getDate().getTime());
            assertEquals(80f, log.getWeight(), 0f);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        // 80 kg at 160 cm is BMI 31.25: obese.
        assertEquals(3, logs.get(daysAgo - 1).getWeightBMI());
    }

    @Test
    public void showsGoalWeightBodyAdvicePurposeAndPieInANewDaysLog() {
        // Yesterday's 1000 ml stays on yesterday's log. start() adds today's, so there are 2 logs
        // and the panel shows 0%. 70 kg gives the 2800 ml goal shown as 2.8L, and a prompt date of
        // tomorrow means no dialog.
        seed(0, 175f, 70f, 1, 1000f, 0);
        Activity activity = start();

        assertEquals(2, dataManager.getAllPersonLog().size());
        assertDay(inDays(0), dataManager.getDailyPersonLog().getDate().getTime());
        assertEquals("2.8L", text(activity, R.id.dailyPurpose));
        assertEquals("70.0kg", text(activity, R.id.yourWeight));
        assertEquals("0.0%", text(activity, R.id.personBodyPercent));
        assertEquals(R.drawable.main_man_0, body(activity));
        String advice = text(activity, R.id.randomAdviceContent);
        assertTrue(dataManager.getAllAdvices().stream().anyMatch(a -> a.getContent().equals(advice)));
        assertEquals("First steps", text(activity, R.id.purposeTitle));
        assertEquals("3", text(activity, R.id.purposeDays));
        assertEquals(activity.getString(R.string.daysRemaining), text(activity, R.id.purposeContent));
        PieChart pie = activity.findViewById(R.id.purposeChart);
        assertEquals(0f, pie.getData().getDataSet().getYVals().get(0).getVal(), 0f);
        assertEquals(100f, pie.getData().getDataSet().getYVals().get(1).getVal(), 0f);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bodyFollowsGenderAndPercentAndAWonPurposeGivesWayTheNextDay() {
        // 50 kg gives a 2000 ml goal, so 1100 ml is 55%. With gender 1 that shows the main_woman_6
        // image.
        seed(1, 160f, 50f, 0, 1100f, 0);
        PurposeLog purposeLog = dataManager.getDailyPurposeLog();
        // Zero days remaining makes the purpose count as won.
        purposeLog.setDaysRemaining(0);
        dataManager.createOrUpdatePurposeLog(purposeLog);
        Activity activity = start();

        assertEquals(R.drawable.main_woman_6, body(activity));
        assertEquals("0", text(activity, R.id.purposeDays));
        assertEquals(activity.getString(R.string.daysRemainingWon, 3, "First steps"), text(activity, R.id.purposeContent));

        // Won on the last day of last year, the screen left open since then.
        purposeLog.setDate(AppTestSupport.lastDayOfLastYear().getTime());
        dataManager.createOrUpdatePurposeLog(purposeLog);
        PersonLog personLog = dataManager.getDailyPersonLog();
        personLog.setDate(purposeLog.getDate());
        dataManager.updatePersonLog(personLog);
        // Resuming after both dates were moved back starts a new day. It adds a fresh log for
        // today and moves to the second purpose, One week, with its full 7 days.
        controller.pause().resume();
        assertEquals(2, dataManager.getAllPersonLog().size());
        assertDay(inDays(0), dataManager.getDailyPersonLog().getDate().getTime());
        assertEquals("One week", text(activity, R.id.purposeTitle));
        assertEquals("7", text(activity, R.id.purposeDays));
        assertEquals(2, dataManager.getDailyPurposeLog().getPurposeId());
        assertEquals(7, dataManager.getDailyPurposeLog().getDaysRemaining());
    }

    @Test
    public void dueWeightStoresBandGoalResetsWaterSetsNextReminderAndRedraws() {
        // A prompt date of now is already due, so start() opens the weight dialog.
        seed(0, 175f, 70f, 0, 700f, System.currentTimeMillis());
        Activity activity = start();
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
        assertEquals(activity.getString(R.string.weight_message), title.getText().toString());

        answerWeight("80", R.id.ok);

        PersonLog log = dataManager.getDailyPersonLog();
        assertEquals(80f, log.getWeight(), 0f);
        // 80 kg at 175 cm is a BMI of about 26.1, band 2. The goal becomes 80 × 40 = 3200 ml, and
        // today's water starts again at 0.
        assertEquals(2, log.getWeightBMI());
        assertEquals(3200f, log.getWaterGoal(), 0f);
        assertEquals(0f, log.getCurrentWaterLitre(), 0f);
        assertEquals(0f, log.getCurrentWaterPercent(), 0f);
        // Interval index 2 (seeded) is every 7 days.
        assertDay(inDays(7), new PrefManager(activity).getWeightDateInterval());
        assertEquals("80.0kg", text(activity, R.id.yourWeight));
        assertEquals("3.2L", text(activity, R.id.dailyPurpose));
    }

    @Test
    public void weightFromAnEarlierYearIsDueEmptyIsRefusedAndCancelAsksTomorrow() {
        Calendar lastYear = AppTestSupport.lastDayOfLastYear();
        // A prompt date from last year must count as due, even though its day of year is not
        // before today's.
        seed(0, 175f, 70f, 0, 0f, lastYear.getTimeInMillis());
        Activity activity = start();

        answerWeight("", R.id.ok);
        assertEquals(activity.getString(R.string.fieldempty), ShadowToast.getTextOfLatestToast());
        // The refused answer leaves the prompt date where it was.
        assertDay(lastYear, new PrefManager(activity).getWeightDateInterval());

        // Pausing and resuming brings the still-due prompt back.
        controller.pause().resume();
        answerWeight("", R.id.cancel);
        // Cancel moves the prompt to tomorrow and leaves the 70 kg weight unchanged.
        assertDay(inDays(1), new PrefManager(activity).getWeightDateInterval());
        assertEquals(70f, dataManager.getDailyPersonLog().getWeight(), 0f);
    }
}
