/*
 * Runs on a repeating alarm and decides whether to post a reminder to drink water. onReceive holds
 * a partial wake lock while it reads the reminder settings from PrefManager. It checks that
 * reminders are enabled, that an interval is chosen and that the current time lies within the
 * configured start and end, then calls intervalCheck to see whether this minute lands on the
 * interval grid. showNotification skips the reminder if today's log already reaches the good water
 * level; otherwise it switches resources to Mongolian and posts a notification that opens
 * MainActivity. The time fields are instance state that onReceive fills before either helper reads
 * them.
 */
package com.zenvenix.bonaqua.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;

import com.zenvenix.bonaqua.MainActivity;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.PrefManager;

import java.util.Calendar;
import java.util.Locale;

public class NotificationBroadcastReceiver extends BroadcastReceiver implements Constants {

    String TAG = NotificationBroadcastReceiver.class.getName();

    /**
     * Kept from onReceive so intervalCheck and showNotification can reach resources and system
     * services.
     */
    private Context context;
    private PrefManager prefManager;

    private DataManager dataManager;

    // System current time
    private int currentHour;
    private int currentMin;

    // Reminder start time
    private int startHour;
    private int startMinute;

    // Reminder end time
    private int endHour;
    private int endMinute;

    // Reminder time interval
    private int waterTimeInterval;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        this.context = context;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the checks and the notification work
        // complete; it is released at the end of onReceive.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");

        wl.acquire();

        dataManager = new DataManager(context);
        prefManager = new PrefManager(context);

        // Сануулга идэвхжсэн эсэхийг шалгана.
        if (prefManager.getIsNotificationEnabled()) {
            Log.d(TAG, "Receiver working... " + prefManager.getIsNotificationEnabled());
            // Интервал сонгосон эсэхийг шалгана.
            if (prefManager.getWaterInterval() != NOTHINGSELECTED) {
                Time now = new Time();
                now.setToNow();

                // current time
                currentHour = now.hour;
                currentMin = now.minute;

                Log.d(TAG, "currentHour " + currentHour);
                Log.d(TAG, "currentMin " + currentMin);

                // Start time
                String[] startpieces = prefManager.getWaterStartTime().split(":");
                // The start time is stored as hour and minute separated by a colon; the split
                // yields the hour first, then the minute.
                startHour = Integer.parseInt(startpieces[0]);
                startMinute = Integer.parseInt(startpieces[1]);

                Log.d(TAG, "StartTime " + startHour);
                Log.d(TAG, "StartMinute " + startMinute);

                // Хэрэв одоогийн цаг, эхлэх цагаас өмнө бол ажиллахгүй.
                if (currentHour >= startHour) {
                    // Одоогийн минут эхлэх минутаас бага бол ажиллахгүй.
                    if (currentMin >= startMinute) {
                        // End time
                        String[] endpieces = prefManager.getWaterEndTime().split(":");
                        endHour = Integer.parseInt(endpieces[0]);
                        endMinute = Integer.parseInt(endpieces[1]);

                        Log.d(TAG, "EndTime " + endHour);
                        Log.d(TAG, "EndMinute " + endMinute);

                        // Хэрэв одоогийн цаг нь дуусах цагаас бага байвал интервалыг шалгаж, notification shidna.
                        if (currentHour < endHour) {
                            if (intervalCheck()) {
                                showNotification();
                            }
                        } else if (currentHour == endHour) { // хэрэв дуусах цагтай ижил бол мин хүртэл л шалгана.
                            // Хэрэв дуусах минутаас бага ч ижил байвал шалгаж, notification shidna.
                            if (currentMin <= endMinute) {
                                // интервалыг шалгаж, notification shidna.
                                if (intervalCheck()) {
                                    showNotification();
                                }
                            }
                        }
                    }
                }
            }
        }

        wl.release();
    }

    /**
     * Returns true when the current time falls on the reminder grid. The hours step from startHour
     * by hourIntervalCounter, and within the matching hour the minutes are startMinute,
     * startMinute plus the interval, and so on below 60. The interval in minutes comes from the
     * resources array, indexed by the stored selection.
     */
    private boolean intervalCheck() {
        boolean result = false;
        Resources r = context.getResources();
        String[] intervalTmpValues = r.getStringArray(R.array.water_reminder_interval_values);
        waterTimeInterval = Integer.parseInt(intervalTmpValues[prefManager.getWaterInterval()]);

        Log.d(TAG, "currentMin: " + currentMin);
        Log.d(TAG, "waterTimeInterval: " + waterTimeInterval);

        // Час завсарлах интервал байвал, Системийн цагтай ижил эсэхийг шалгах. 60-аас их бол.
        int hourIntervalCounter = 1; // Default 1 цаг байна.

        // For intervals of 60 or more, the number of hours to step is the divisor that brings the
        // interval down to 60 minutes or less. For example, 120 / 2 = 60 gives 2, and 180 / 3 =
        // 60 gives 3.
        if (waterTimeInterval >= 60) {
            int tmpInterval = waterTimeInterval;

            // Raises the divisor until the quotient is at most 60. With integer division, 150
            // gives 150/2 = 75 and then 150/3 = 50, so the step is 3 hours.
            while (tmpInterval > 60) {
                hourIntervalCounter++;
                try {
                    tmpInterval = waterTimeInterval / hourIntervalCounter;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Интервалын дагуу таардаг цагуудыг дамжиж яваад ирсэн цаг интервалд нийцэж байгаа эсэхийг шалгаж байна.
        int hourIndex = startHour;
        // Walks the hours from startHour in steps of hourIntervalCounter; with a start of 8 and a
        // 2-hour step it visits 8, 10, 12 and so on, and hours in between never match. The loop
        // ends either past endHour or at a break once the current hour is reached.
        while (hourIndex <= endHour) {

            // Тухайн цаг таарвал эхлэх минутаас эхлээд интервалаар нь минутыг шалгана.
            if (hourIndex == currentHour) {
                if (currentMin == startMinute) {
                    result = true;
                    break;
                } else {
                    // Minutes after the start minute are tested at each interval step. With start
                    // minute 0 and a 30-minute interval only 30 is tested. For intervals of 60 or
                    // more no later minute is below 60, so only the start minute matches.
                    int checkMin = startMinute + waterTimeInterval;

                    while (checkMin < 60) {
                        if (currentMin == checkMin) {
                            result = true;
                            // This break leaves only the minute loop; the break after it leaves
                            // the hour loop.
                            break;
                        }
                        checkMin += waterTimeInterval;
                    }

                    break;
                }
            } else {
                hourIndex += hourIntervalCounter;
            }
        }

        return result;
    }

    /**
     * Posts the reminder unless today's daily log already shows enough water; nothing is posted
     * when getDailyPersonLog returns null.
     */
    private void showNotification() {
        if (dataManager.getDailyPersonLog() != null) {
            boolean isShow = true;

            Calendar today = Calendar.getInstance();
            // The log date and today are compared by day of year.
            int todayDay = today.get(Calendar.DAY_OF_YEAR);

            Calendar date = Calendar.getInstance();
            date.setTime(dataManager.getDailyPersonLog().getDate());
            int logDay = date.get(Calendar.DAY_OF_YEAR);

            Log.d(TAG, "today " + todayDay);
            Log.d(TAG, "logDay " + logDay);

            // Өдөр тэнцэж байвал ууж амжсан учираас нэмэлт notification шидэхгүй.
            if (todayDay == logDay) {
                // getCurrentWaterPercent rounds first, so a stored 79.6 is compared as 80 against
                // WATER_STATUS_GOOD.
                if (dataManager.getDailyPersonLog().getCurrentWaterPercent() >= WATER_STATUS_GOOD) {
                    Log.d(TAG, "dataManager.getDailyPersonLog().getWaterGoal() " + dataManager.getDailyPersonLog().getWaterGoal());
                    Log.d(TAG, "WATER_STATUS_GOOD 80");
                    isShow = false;
                }
            }

            if (isShow) {
                // Хэлийг монгол болгож албадна.
                Locale loc = new Locale(LANG_MN_CODE);
                Locale.setDefault(loc);
                Configuration config = new Configuration();
                config.locale = loc;
                // The resources are updated before the title and text are read below, so those
                // strings resolve in this locale. Locale.setDefault also changes the default for
                // the whole process.
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

                // Notification Sound
                String uriBase = "android.resource://" + context.getPackageName() + "/";
                Uri selectedRingtone;

                // Choices 1 and 2 map to bundled raw sounds addressed by android.resource URIs
                // built from the package name and resource id; any other value uses the system
                // default notification sound.
                if (prefManager.getWaterNotificationSound() == 1) {
                    selectedRingtone = Uri.parse(uriBase + R.raw.lowbeep);
                } else if (prefManager.getWaterNotificationSound() == 2) {
                    selectedRingtone = Uri.parse(uriBase + R.raw.highbeep);
                } else {
                    selectedRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(context.getResources().getString(R.string.notificationTimeToDrink))
                        .setSound(selectedRingtone)
                        .setAutoCancel(true);

                Intent resultIntent = new Intent(context, MainActivity.class);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds MainActivity's declared parent activities, so Back from the opened screen
                // follows that hierarchy.
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(resultIntent);
                // With request code 0 and FLAG_UPDATE_CURRENT, each reminder reuses one
                // PendingIntent and updates it.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The fixed id 0 lets a later notification replace this one.
                mNotificationManager.notify(0, mBuilder.build());

                Log.d(TAG, "Time To Drink");
            }
        }
    }

    /**
     * Schedules the repeating broadcast that drives onReceive. It starts at once and repeats every
     * INTERVAL_NOTIFICATION_CHECKER milliseconds, and RTC_WAKEUP wakes the device for each firing.
     * Because the PendingIntent has the same intent and request code each time, calling this again
     * replaces the earlier alarm instead of adding a second one.
     */
    public void SetAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), INTERVAL_NOTIFICATION_CHECKER, pi);
    }
}
