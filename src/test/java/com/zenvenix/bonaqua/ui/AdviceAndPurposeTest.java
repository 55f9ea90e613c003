/*
 * Drives the advice and purpose screens with Robolectric. Each test seeds a setup, starts
 * MainActivity, clicks a card to launch the list screen, and checks the rows against what
 * DataManager returns. A row click opens a dialog whose text and icon are compared with the data.
 * ShareDialog is cleared beforehand so its last shared content can be read back after the share
 * button is pressed. Each test then opens the same list from the drawer inside MainActivity to
 * check that row clicks there show dialogs too.
 */
package com.zenvenix.bonaqua.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.zenvenix.bonaqua.AppTestSupport;
import com.zenvenix.bonaqua.MainActivity;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Advice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zenvenix.bonaqua.utils.Constants.dateFormat;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 8 (advice list) and job 9 (purpose chain), from the main screen's cards and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AdviceAndPurposeTest {

    @After
    public void tearDown() {
        // JUnit runs @After methods whatever the test's outcome, so this runs even after a failed
        // assertion.
        AppTestSupport.forgetDatabaseHelper();
    }

    /**
     * Clicks the card, takes the Intent that click started, checks that it targets the expected
     * class, and builds that activity from the same Intent through its full setup lifecycle, so
     * any extras reach it.
     */
    private static <T extends Activity> T openCard(MainActivity main, int card, Class<T> type) {
        main.findViewById(card).performClick();
        // getNextStartedActivity consumes the recorded intent, so a second call would return the
        // next one or null.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ViewGroup rows(Activity a) {
        // The rows are the direct children of the first child of the view with id recycler_view.
        // Only rows laid out as children are counted.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    static String dialogText() {
        // Reads the content TextView of the most recent dialog Robolectric recorded. It is
        // package-private so ProfileActivityTest can reuse it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    private static int resId(Activity a, String drawable) {
        // getIdentifier returns 0 when no drawable has that name, so an unknown icon name would be
        // compared as 0.
        return a.getResources().getIdentifier(drawable, "drawable", a.getPackageName());
    }

    /** The text of a visible TextView, else null. */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Returning null for a GONE or INVISIBLE view lets assertNull check that a row hides its
        // status rather than showing empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void adviceListOpensAdviceDialogWithShareAndSourcesDialog() {
        List<Advice> advices = AppTestSupport.seedSetup(RuntimeEnvironment.getApplication(), 0, 175, 70, 0).getAllAdvices();
        // Clearing first ensures lastSharedForTest reflects this test's share click and not one
        // from an earlier test.
        ShareDialog.clearSharedForTest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdviceActivity activity = openCard(main, R.id.adviceScreen, AdviceActivity.class);
        ViewGroup rows = rows(activity);
        assertEquals(8, rows.getChildCount());
        for (int i = 0; i < 8; i++) {
            // Row i must show advice i, so the order of getAllAdvices is the order of the list.
            assertEquals(advices.get(i).getContent(), text(rows.getChildAt(i), R.id.content));
            // The row image's background must have been created from the drawable named by the
            // advice's icon field.
            assertEquals(resId(activity, advices.get(i).getIcon()),
                    shadowOf(rows.getChildAt(i).findViewById(R.id.image).getBackground()).getCreatedFromResId());
        }
        rows.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(advices.get(2).getContent(), dialogText());
        assertEquals(resId(activity, advices.get(2).getIcon()),
                shadowOf(dialog.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
        // The share button sends the advice string resource as title and the advice text as
        // description.
        dialog.findViewById(R.id.shareBtn).performClick();
        assertEquals(activity.getString(R.string.advice), ShareDialog.lastSharedForTest().getContentTitle());
        assertEquals(advices.get(2).getContent(), ShareDialog.lastSharedForTest().getContentDescription());
        // Pressing the action bar's home item must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // The drawer's advice screen: MainActivity handles the rows, the fragment the sources.
        main.findViewById(R.id.menu_advice).performClick();
        // Idling the main looper runs any work the drawer click queued before the list is read.
        shadowOf(getMainLooper()).idle();
        rows(main).getChildAt(7).performClick();
        assertEquals(advices.get(7).getContent(), dialogText());
        main.findViewById(R.id.sources).performClick();
        // The sources dialog joins two string resources with a blank line between them.
        assertEquals(main.getString(R.string.source_1) + "\n\n" + main.getString(R.string.source_2), dialogText());
    }

    @Test
    public void purposeChainMarksWonPurposeWhoseRowAloneOpensShareDialog() {
        // The returned DataManager writes purpose logs before MainActivity starts, so the screens
        // see them when they are created.
        DataManager dm = AppTestSupport.seedSetup(RuntimeEnvironment.getApplication(), 1, 165, 60, 0);
        // The first purpose (3 days) won, the second (7 days) with 6 left, as drinking leaves them.
        for (int left = 2; left >= 0; left--)
            dm.setPurposeLogData(1, left);
        // Writing 7 and then 6 leaves 6 as the count the running row shows as days remaining.
        dm.setPurposeLogData(2, 7);
        dm.setPurposeLogData(2, 6);
        ShareDialog.clearSharedForTest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PurposeActivity activity = openCard(main, R.id.purposeScreen, PurposeActivity.class);
        ViewGroup rows = rows(activity);
        assertEquals(6, rows.getChildCount());
        View won = rows.getChildAt(0);
        assertEquals("First steps", text(won, R.id.title));
        assertEquals(activity.getString(R.string.won, 3), text(won, R.id.content));
        // A won row's status shows today's date in Constants.dateFormat, because the count reached
        // zero during this run.
        assertEquals(dateFormat.format(new Date()), text(won, R.id.statusIndicator));
        assertEquals(View.VISIBLE, won.findViewById(R.id.correct).getVisibility());
        // The won image is the purpose_1_achived drawable, set as the ImageView's drawable and not
        // as its background.
        assertEquals(resId(activity, "purpose_1_achived"),
                shadowOf(((ImageView) won.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        View running = rows.getChildAt(1);
        assertEquals("6 " + activity.getString(R.string.daysRemaining), text(running, R.id.statusIndicator));
        assertEquals(View.GONE, running.findViewById(R.id.correct).getVisibility());
        // A purpose with no log hides its status indicator, so text() returns null.
        assertNull(text(rows.getChildAt(2), R.id.statusIndicator));
        // A scrolling list binds the won row's holder to one not started.
        PurposeAdapter adapter = new PurposeAdapter(activity);
        PurposeAdapter.ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(holder, 0);
        // Rebinding the holder from the won position 0 to the unstarted position 2 must hide the
        // status and the check mark again. Otherwise a recycled holder would show stale state.
        adapter.onBindViewHolder(holder, 2);
        assertNull(text(holder.itemView, R.id.statusIndicator));
        assertEquals(View.GONE, holder.correct.getVisibility());

        running.performClick();
        rows.getChildAt(3).performClick();
        // No dialog has opened yet in this test, so a null latest dialog shows that clicks on the
        // running row and the unstarted row open nothing.
        assertNull(ShadowDialog.getLatestDialog());
        won.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.won, 3), dialogText());
        dialog.findViewById(R.id.shareBtn).performClick();
        // The shared description formats iWon with the day count 3 and the purpose's title.
        assertEquals(activity.getString(R.string.iWon, 3, "First steps"), ShareDialog.lastSharedForTest().getContentDescription());

        // The drawer's purpose screen: MainActivity handles its rows.
        main.findViewById(R.id.menu_purpose).performClick();
        shadowOf(getMainLooper()).idle();
        rows(main).getChildAt(0).performClick();
        // assertNotSame proves the drawer's row click opened a new dialog and did not just leave
        // the earlier one as the latest.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(main.getString(R.string.won, 3), dialogText());
    }
}
