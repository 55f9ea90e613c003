package com.zenvenix.bonaqua;

import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.util.ReflectionHelpers;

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

    public static void forgetDatabaseHelper() {
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
    }

    /** Runs the main looper until the condition holds, for work handed to background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
