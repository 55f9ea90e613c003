/*
 * Drives the first-run setup screen under Robolectric by typing name, height and weight into its
 * three fields and clicking start. Two bad submits, one with an empty name and one with a zero
 * weight, must each show their toast and store nothing. A valid submit with the female box ticked
 * must store the person and today's log, seed advice, purposes and cups, set the setup flag and
 * open the main screen. A second launch after that must finish at once and forward to the main
 * screen.
 */
package com.zenvenix.bonaqua;

import android.content.Intent;
import android.widget.EditText;

import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Person;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.utils.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the first-run setup form. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, so the next test does not pick up the database helper this one
        // used.
        AppTestSupport.forgetDatabaseHelper();
    }

    /**
     * Overwrites all three fields on every call before clicking start, so each submit is judged
     * only on the values passed here and the gender box's current state.
     */
    private static void fill(SetupActivity activity, String name, String height, String weight) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.height)).setText(height);
        ((EditText) activity.findViewById(R.id.weight)).setText(weight);
        activity.findViewById(R.id.start).performClick();
    }

    @Test
    public void filledFormStoresEverythingAndOpensMainScreen() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        DataManager dataManager = new DataManager(activity);

        fill(activity, "", "175", "70");
        assertEquals(activity.getString(R.string.fieldempty), ShadowToast.getTextOfLatestToast());
        fill(activity, "Anu", "175", "0");
        assertEquals(activity.getString(R.string.notZero), ShadowToast.getTextOfLatestToast());
        // Neither rejected submit may have written a person.
        assertNull(dataManager.getPerson());

        // The box is ticked before the valid submit, so the stored gender is 1 rather than the
        // default.
        activity.findViewById(R.id.femaleBox).performClick();
        fill(activity, "Anu", "175", "70");
        // The valid submit is only read back once the activity reports it is finishing, so the
        // database checks below see the completed save.
        AppTestSupport.waitFor(activity::isFinishing);

        Person person = dataManager.getPerson();
        assertEquals("Anu", person.getName());
        assertEquals(1, person.getGender());
        assertEquals(175f, person.getHeight(), 0f);
        PersonLog log = dataManager.getDailyPersonLog();
        // The expected 2800 is 40 times the entered weight of 70.
        assertEquals(2800f, log.getWaterGoal(), 0f);
        assertEquals(1, log.getWeightBMI());
        // These counts are the rows the first setup seeds alongside the person: 8 advices, 6
        // purposes and 5 cups.
        assertEquals(8, dataManager.getAllAdvices().size());
        assertEquals(6, dataManager.getAllPurposes().size());
        assertEquals(3, dataManager.getDailyPurposeLog().getDaysRemaining());
        assertEquals(5, dataManager.getAllCups().size());
        assertTrue(new PrefManager(activity).getHasSetup());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The has-setup flag is now true, so a fresh launch must finish itself and start
        // MainActivity without showing the form.
        SetupActivity second = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
