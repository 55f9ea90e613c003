/*
 * Checks when NotificationBroadcastReceiver posts a drink reminder. setUp seeds a person and
 * today's log, then moves the sandbox clock to 10:07, so the receiver always sees that time. Each
 * tick clears the posted notifications, writes the switch, interval index and start and end times
 * to preferences, calls onReceive directly and counts what was posted. The first test instead
 * starts MainActivity and checks that it schedules a repeating RTC_WAKEUP alarm whose firing posts
 * one reminder with the chosen sound. The second test varies one condition at a time, then today's
 * water percent and the log's date.
 */
package com.zenvenix.bonaqua.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Time;

import com.zenvenix.bonaqua.AppTestSupport;
import com.zenvenix.bonaqua.MainActivity;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: drink reminders from the minute alarm that the main screen sets. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    /**
     * The fields are rebuilt in setUp for every test and shared by the remind and tick helpers.
     */
    private Application context;
    private DataManager dataManager;
    private PrefManager prefManager;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The returned DataManager is kept so tests can raise today's percent and move the log's
        // date.
        dataManager = AppTestSupport.seedSetup(context, 0, 175, 70, 0);
        prefManager = new PrefManager(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver takes the hour and minute from Time.setToNow(), which here is the sandbox's
        // clock: it stands still until the looper is idled forward. Let it run on to 10:07.
        Time now = new Time();
        now.setToNow();
        // Adding a full day before the modulo keeps the result in 0..1439. If the clock reads
        // 09:30 this gives (607 - 570 + 1440) % 1440 = 37 minutes. If it reads 11:00 it gives
        // 1387, which carries the clock over midnight to the next 10:07.
        int minutes = (10 * 60 + 7 - now.hour * 60 - now.minute + 24 * 60) % (24 * 60);
        // idleFor moves the main looper's clock forward, and that clock is what Time.setToNow
        // reads here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @After
    public void tearDown() {
        AppTestSupport.forgetDatabaseHelper();
    }

    /** Stores the reminder settings (interval as an index of water_reminder_interval_values). */
    private void remind(boolean on, int interval, String start, String end) {
        // The receiver reads all four settings from preferences on each tick.
        prefManager.setIsNotificationEnabled(on);
        prefManager.setWaterInterval(interval);
        prefManager.setWaterStartTime(start);
        prefManager.setWaterEndTime(end);
    }

    /** Runs one alarm tick at 10:07 and counts the reminders it posts. */
    private int tick(boolean on, int interval, String start, String end) {
        // Clearing first means the count covers only this tick's reminders.
        notificationManager.cancelAll();
        remind(on, interval, start, end);
        // onReceive is called directly with an empty intent, so no alarm is needed, and a reminder
        // that posts shows the receiver needs no extras.
        new NotificationBroadcastReceiver().onReceive(context, new Intent());
        return shadowOf(notificationManager).getAllNotifications().size();
    }

    @Test
    public void mainScreenSetsMinuteAlarmWhoseTickPostsReminderWithChosenSound() {
        // Interval index 0 with start 09:07 hits 10:07 after four 15-minute steps, so the first
        // alarm tick has a reminder to post.
        remind(true, 0, "09:07", "11:00");
        // Sound index 1 is expected to come out as the lowbeep raw resource in the assertion
        // below.
        prefManager.setWaterNotificationSound(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Building MainActivity is enough to schedule the checker alarm, so it is read straight
        // from the shadow AlarmManager.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(Constants.INTERVAL_NOTIFICATION_CHECKER, alarm.interval);

        // Firing the alarm delivers its broadcast, and idling the looper runs the receiver on the
        // main thread.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(context.getString(R.string.notificationTimeToDrink), shadowOf(posted.get(0)).getContentText());
        // The sound is expected as an android.resource URI made of the package name and the raw
        // resource id.
        assertEquals(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.lowbeep), posted.get(0).sound);
    }

    @Test
    public void remindsOnlyWhenOnInsideWindowOnIntervalAndBelowEightyPercentToday() {
        // This is the passing case. The next three each break one rule: the switch is off, the
        // window starts at 10:08 after now, and the window ends at 10:06 before now.
        assertEquals(1, tick(true, 0, "09:07", "11:00"));
        assertEquals(0, tick(false, 0, "09:07", "11:00"));
        assertEquals(0, tick(true, 0, "10:08", "11:00"));
        assertEquals(0, tick(true, 0, "09:07", "10:06"));
        // Every 15 minutes from 09:00 misses 10:07; every 2 hours hits 08:07 + 2 h but not 09:07.
        assertEquals(0, tick(true, 0, "09:00", "11:00"));
        assertEquals(1, tick(true, 3, "08:07", "11:00"));
        assertEquals(0, tick(true, 3, "09:07", "11:00"));

        // Raising today's log to exactly 80 percent is enough to stop the reminder, so only values
        // below 80 let it through.
        PersonLog log = dataManager.getDailyPersonLog();
        log.setCurrentWaterPercent(80);
        dataManager.updatePersonLog(log);
        assertEquals(0, tick(true, 0, "09:07", "11:00"));
        // Only today's percent counts: yesterday's log does not hold reminders back.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        log.setDate(yesterday.getTime());
        dataManager.updatePersonLog(log);
        assertEquals(1, tick(true, 0, "09:07", "11:00"));
    }
}
