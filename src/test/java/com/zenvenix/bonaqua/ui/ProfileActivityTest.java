/*
 * Checks the profile screen opened from the drawer header: stored person data, water and weight
 * totals, rewards for won purposes, the avatar, and Facebook sign-in. setUp routes Picasso through
 * AppTestSupport before any activity starts. tearDown signs out, nulls Picasso's static singleton
 * and forgets the database helper, so none of this state reaches the next test. The test opens the
 * profile twice. The first time there are no rewards and no picture file. The second time comes
 * after adding water, a won purpose and a picture, and the avatar is then clicked to sign in.
 */
package com.zenvenix.bonaqua.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.zenvenix.bonaqua.AppTestSupport;
import com.zenvenix.bonaqua.MainActivity;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static com.zenvenix.bonaqua.utils.Constants.dateFormat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the profile screen, opened from the drawer's header. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        // This runs before each test so every ProfileActivity built here uses the Picasso set up
        // by AppTestSupport.
        AppTestSupport.usePicassoOffline(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Signing out keeps this test's signed-in user out of the login state later tests read.
        LoginManager.signOutForTest();
        // The sign-in loads the picture through Picasso, whose singleton holds this test's context.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        AppTestSupport.forgetDatabaseHelper();
    }

    private static String text(ProfileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ProfileActivity openFromDrawer() {
        // Follows the user's path: build MainActivity, click the drawer header, and build
        // ProfileActivity from the Intent that click started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profileContainer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    @Test
    public void profileShowsPersonTotalsRewardsAvatarAndSignsIn() throws Exception {
        // As on a device, a missing picture file decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        LoginManager.signOutForTest();
        ShareDialog.clearSharedForTest();
        DataManager dm = AppTestSupport.seedSetup(RuntimeEnvironment.getApplication(), 1, 175, 70, 2);
        // first is two days before today, and the profile's first-date field is expected to show
        // it.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_YEAR, -2);
        // One log a day since setup, as MainActivity's backfill and the main screen leave them.
        for (int day = 1; day >= 0; day--) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -day);
            // Yesterday logs 70 kg and today 72.5 kg, which become the minimum, the maximum and
            // the current weight checked below.
            dm.createPersonLogData(175, day == 0 ? 72.5f : 70, c);
        }

        ProfileActivity none = openFromDrawer();
        // With no won purpose the noRewards view shows. With no picture file the avatar background
        // is the female change-avatar drawable.
        assertEquals(View.VISIBLE, none.findViewById(R.id.noRewards).getVisibility());
        assertEquals(R.drawable.user_avatar_female_change,
                shadowOf(none.findViewById(R.id.profile_image).getBackground()).getCreatedFromResId());

        List<PersonLog> logs = dm.getAllPersonLog();
        // 3000 and 1500 ml give a 4.5 litre total. The expected 1.5 average divides that total by
        // three.
        logs.get(0).setCurrentWaterLitre(3000);
        logs.get(1).setCurrentWaterLitre(1500);
        dm.updatePersonLog(logs.get(0));
        dm.updatePersonLog(logs.get(1));
        // Counting purpose 1 down to 0 marks it won, which gives the profile a reward.
        dm.setPurposeLogData(1, 0);
        // An 8x8 PNG named after the stored profile name is written to external storage. The
        // second profile then shows it as the avatar and hides changeAvatar.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
                new File(Environment.getExternalStorageDirectory(), "Anu"));

        ProfileActivity profile = openFromDrawer();
        assertEquals("Anu", text(profile, R.id.name));
        assertEquals("72.5" + profile.getString(R.string.kg), text(profile, R.id.weight));
        assertEquals("175.0" + profile.getString(R.string.sm), text(profile, R.id.height));
        assertEquals(dateFormat.format(first.getTime()), text(profile, R.id.firstDateDay));
        assertEquals("4.5", text(profile, R.id.allWaterSize));
        assertEquals("1.5", text(profile, R.id.avgWaterSize));
        assertEquals("72.5", text(profile, R.id.maxWeight));
        assertEquals("70.0", text(profile, R.id.minWeight));
        assertEquals(View.GONE, profile.findViewById(R.id.changeAvatar).getVisibility());
        assertNotNull(((ImageView) profile.findViewById(R.id.profile_image)).getDrawable());
        assertEquals(View.GONE, profile.findViewById(R.id.noRewards).getVisibility());
        ViewGroup rewards = (ViewGroup) profile.findViewById(R.id.rewardContainer);
        assertEquals(2, rewards.getChildCount());
        // Child 1 is clicked as the won reward. Its dialog and share text match those of the
        // purpose screen.
        rewards.getChildAt(1).performClick();
        assertEquals(profile.getString(R.string.won, 3), AdviceAndPurposeTest.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.shareBtn).performClick();
        assertEquals(profile.getString(R.string.iWon, 3, "First steps"), ShareDialog.lastSharedForTest().getContentDescription());

        // A cancelled login stores nothing; a signed-in user's id, name and link are kept.
        PrefManager prefs = new PrefManager(profile);
        profile.findViewById(R.id.profile_image).performClick();
        // Idling runs whatever the avatar click queued on the main looper before the preferences
        // are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("", prefs.getUserFacebookId());
        // signInForTest supplies an id, a name and a link that the next avatar click must copy
        // into PrefManager.
        LoginManager.signInForTest("1001", "Anu Bold", "https://facebook.example/anu");
        profile.findViewById(R.id.profile_image).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("1001", prefs.getUserFacebookId());
        assertEquals("Anu Bold", prefs.getUserFacebookName());
        assertEquals("https://facebook.example/anu", prefs.getUserFacebookLink());
    }
}
