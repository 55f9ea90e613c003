/*
 * Tests DrinkWaterActivity against a database seeded before each test for a 50 kg, 175 cm person,
 * so 1% of the day's goal is 20 ml. Cup drinks go through drink(), which starts the activity and
 * clicks one grid cell. The sound is checked through the MediaPlayer shadows gathered in players.
 * The last test runs MainActivity around a drink to check the undo bar and the status dialogs.
 */
package com.zenvenix.bonaqua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Cup;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.PurposeLog;
import com.zenvenix.bonaqua.ui.DrinkWaterActivity;
import com.zenvenix.bonaqua.ui.MainScreenFragment;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.WaterStatusDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: drinking from a cup and adding a cup; job 5: the undo bar and the status dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DrinkWaterActivityTest {

    private DataManager dataManager;
    /**
     * Filled in creation order by the listener set in setUp, and left empty when no MediaPlayer is
     * made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // MINUS_SIZE is static, so whatever one test's drink leaves in it would otherwise reach
        // the next test.
        MainScreenFragment.MINUS_SIZE = 0;
        dataManager = AppTestSupport.seedSetup(RuntimeEnvironment.getApplication(), 0, 175f, 50f, 0); // goal 2000 ml
        // Gives every sound source a 100 ms duration and no preparation delay, because the shadow
        // needs media info for each data source it is handed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        AppTestSupport.forgetDatabaseHelper();
    }

    /**
     * A null intent is allowed. The clicked view comes fresh from the adapter rather than from the
     * laid-out grid, so a position works whether or not it is on screen. Idling afterwards runs
     * what the click posted.
     */
    private static DrinkWaterActivity drink(Intent intent, int position) {
        DrinkWaterActivity activity = Robolectric.buildActivity(DrinkWaterActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The percent is ml / 20 because of the 2000 ml goal, so 1300 ml gives 65%.
     */
    private void setWater(float ml) {
        PersonLog log = dataManager.getDailyPersonLog();
        log.setCurrentWaterLitre(ml);
        log.setCurrentWaterPercent(ml / 20f);
        dataManager.updatePersonLog(log);
    }

    /**
     * Cell 4 holds a 500 ml cup, and 500 of 2000 ml is 25%. The first purpose starts at 3 days, so
     * a drink today leaves 2.
     */
    @Test
    public void cupAddsItsMlAndPercentPlaysTheSoundMovesThePurposeAndCloses() {
        DrinkWaterActivity activity = drink(null, 4);

        assertTrue(activity.isFinishing());
        assertEquals(500f, dataManager.getDailyPersonLog().getCurrentWaterLitre(), 0f);
        assertEquals(25f, dataManager.getDailyPersonLog().getCurrentWaterPercent(), 0f);
        assertEquals(500, MainScreenFragment.MINUS_SIZE);
        assertEquals(R.raw.water_sound, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(2, dataManager.getDailyPurposeLog().getDaysRemaining());
    }

    /**
     * A purpose log dated in the previous year counts as another day, even on 1 January. The two
     * drinks (cells 0 and 1, 300 ml together) lower the count from 2 to 1 only once. With sound
     * off, no MediaPlayer is created.
     */
    @Test
    public void countdownDropsOncePerDayAndTheSoundCanBeOff() {
        new PrefManager(RuntimeEnvironment.getApplication()).setIsAppSoundEnabled(false);
        PurposeLog purposeLog = dataManager.getDailyPurposeLog();
        // Last drunk on the last day of last year.
        purposeLog.setDate(AppTestSupport.lastDayOfLastYear().getTime());
        purposeLog.setDaysRemaining(2);
        dataManager.createOrUpdatePurposeLog(purposeLog);

        drink(null, 0);
        drink(null, 1);

        assertEquals(300f, dataManager.getDailyPersonLog().getCurrentWaterLitre(), 0f);
        assertEquals(1, dataManager.getDailyPurposeLog().getDaysRemaining());
        assertTrue(players.isEmpty());
    }

    @Test
    public void addCellAddsACupRefusesZeroAndEmptyAndScrolledCellsKeepTheirCup() {
        // Setup stores 5 cups, so with these 12 the grid holds 17 cups plus the add cell, 18 in
        // all.
        for (int ml = 1001; ml <= 1012; ml++) dataManager.createNewCup(ml);
        DrinkWaterActivity activity = Robolectric.buildActivity(DrinkWaterActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(18, grid.getCount());
        for (String input : new String[]{"300", "0", ""}) {
            // The last position is the add cell, and a null view is enough to open its dialog.
            grid.performItemClick(null, grid.getCount() - 1, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.cup)).setText(input);
            // Of "300", "0" and "", only the first is stored. "0" shows notZero and the empty
            // field shows fieldempty, which is therefore the latest toast.
            dialog.findViewById(R.id.ok).performClick();
        }
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.notZero)));
        assertEquals(activity.getString(R.string.fieldempty), ShadowToast.getTextOfLatestToast());
        assertEquals(19, grid.getCount());
        List<Cup> cups = dataManager.getAllCups();
        assertEquals(300, cups.get(17).getMl());

        // Scrolled to the end, each cell is keyed by its own cup and the add cell comes last.
        for (int i = 0; i < 8; i++) {
            // Idling after each scroll lets the grid lay out and recycle its cells before the next
            // step.
            grid.scrollListBy(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int first = grid.getFirstVisiblePosition();
        assertEquals(19, first + grid.getChildCount());
        for (int c = 0; c < grid.getChildCount(); c++) {
            // Recycled cells must carry their own cup's id, while the add cell at position 18 has
            // none.
            assertEquals(first + c < 18 ? cups.get(first + c).getId() : View.NO_ID, grid.getChildAt(c).getId());
        }
    }

    /**
     * 1300 ml is 65%. The 500 ml drink makes 1800 ml, which is 90% and brings the status-80
     * congratulations dialog.
     */
    @Test
    public void undoBarTakesTheDrinkBackAndStatusDialogsShowAt80120And160() {
        setWater(1300f);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = main.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.floatingActionButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrinkWaterActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused while DrinkWaterActivity covers it, and it shows the new water
        // only after the resume.
        main.pause();
        drink(intent, 4);
        main.resume();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.undobar).getVisibility());
        assertEquals(activity.getString(R.string.undoMessage, 500), text(activity.findViewById(R.id.undobar_message)));
        assertEquals("90.0%", text(activity.findViewById(R.id.personBodyPercent)));
        WaterStatusDialog status = (WaterStatusDialog) ShadowDialog.getLatestDialog();
        assertEquals(80, status.status);
        assertEquals(activity.getString(R.string.congrats_content), text(status.findViewById(R.id.title)));

        // Undo takes back the 500 ml, so the log returns to 1300 ml and the panel to 65%.
        activity.findViewById(R.id.undobar_button).performClick();
        assertEquals(1300f, dataManager.getDailyPersonLog().getCurrentWaterLitre(), 0f);
        assertEquals("65.0%", text(activity.findViewById(R.id.personBodyPercent)));

        for (int[] c : new int[][]{{120, R.string.warning}, {160, R.string.stop}}) {
            main.pause();
            // c[0] × 20 ml is c[0] percent: 2400 ml for 120 and 3200 ml for 160.
            setWater(c[0] * 20f);
            // A non-zero MINUS_SIZE, the same as a drink leaves behind, comes before each resume
            // that should bring up a status dialog.
            MainScreenFragment.MINUS_SIZE = 100;
            main.resume();
            status = (WaterStatusDialog) ShadowDialog.getLatestDialog();
            assertEquals(c[0], status.status);
            assertEquals(activity.getString(c[1]), text(status.findViewById(R.id.title)));
        }
    }
}
