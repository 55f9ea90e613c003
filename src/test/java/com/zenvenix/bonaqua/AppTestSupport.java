package com.zenvenix.bonaqua;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.utils.PrefManager;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: ORMLite keeps its helper in a static field that outlives Robolectric's
 * per-test database, and AsyncTask work runs on a real background thread.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Both fields must be cleared after each test. Otherwise the next test gets a helper bound to
     * the previous test's database.
     */
    public static void forgetDatabaseHelper() {
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
    }

    /** Picasso whose downloads fail at once: Facebook profile pictures are not fetched here. */
    public static void usePicassoOffline(Context context) {
        // Replacing the singleton makes every Picasso.with(context) call get this instance. Each
        // load fails with IOException, so no network is touched.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(context).downloader(new Downloader() {
            public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
                throw new IOException("offline");
            }

            public void shutdown() {
            }
        }).build());
    }

    /** 31 December of last year, now's time of day. */
    public static Calendar lastDayOfLastYear() {
        Calendar day = Calendar.getInstance();
        // Going back one year and then to that year's last day (365, or 366 in a leap year) lands
        // on 31 December. The time of day is kept.
        day.add(Calendar.YEAR, -1);
        day.set(Calendar.DAY_OF_YEAR, day.getActualMaximum(Calendar.DAY_OF_YEAR));
        return day;
    }

    /**
     * Stores what a finished first-run setup stores (the same DataManager calls as SetupActivity),
     * with the first log dated daysAgo days back and the weight prompt due tomorrow.
     */
    public static DataManager seedSetup(Context context, int gender, float height, float weight, int daysAgo) {
        DataManager dataManager = new DataManager(context);
        Calendar first = Calendar.getInstance();
        // daysAgo 0 dates the first log today.
        first.add(Calendar.DAY_OF_YEAR, -daysAgo);
        dataManager.setPersonData("Anu", gender, height, weight);
        dataManager.createPersonLogData(height, weight, first);
        dataManager.setAdviceData("en");
        dataManager.setPurposeData("en");
        // Starts at the first purpose with its full day count.
        dataManager.setPurposeLogData(dataManager.getFirstPurpose().getId(), dataManager.getFirstPurpose().getDays());
        dataManager.setCupsData();
        PrefManager prefManager = new PrefManager(context);
        prefManager.setHasSetup(true);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Due tomorrow, so no weight prompt appears on start unless a test moves this date.
        prefManager.setWeightDateInterval(tomorrow.getTimeInMillis());
        // Interval index 2 is the 7-day interval that MainActivityTest checks.
        prefManager.setWeightInterval(2);
        return dataManager;
    }

    /** Runs the main looper until the condition holds, for work handed to background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. Each round idles the main looper so results
        // posted back from background threads get delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle, then the assertion fails the test if the time ran out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
