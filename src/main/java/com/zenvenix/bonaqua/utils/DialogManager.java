/*
 * Builds and shows the app's pop-up dialogs: a water status message, a recurring weight prompt and
 * a result dialog that can be posted to Facebook. The constructor creates the preference, database
 * and sound helpers and loads the Roboto Light font once for reuse. showWeightInputDialog reads
 * the next-reminder time kept in preferences and, once that day has come, opens the weight dialog.
 * Saving a weight recalculates BMI and the water goal, resets the day's intake, stores the log,
 * moves the reminder forward and notifies observers, while cancelling only moves the reminder to
 * tomorrow. dialogWithShare fills its text and icon from an advice or purpose record and builds
 * the content that its share button posts.
 */
package com.zenvenix.bonaqua.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.Purpose;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

public class DialogManager implements Constants {

    /**
     * Log tag, set to the fully qualified class name.
     */
    String TAG = DialogManager.class.getName();
    private Context context;
    private PrefManager prefManager;
    private DataManager dataManager;
    /**
     * The log being edited: showWeightInputDialog sets it and the OK listener reads it later, so
     * the weight dialog must be opened through that method.
     */
    private PersonLog personLog;
    private Typeface roboto_light;
    private SoundManager soundManager;

    public DialogManager(Context context) {
        this.context = context;
        prefManager = new PrefManager(context);
        dataManager = new DataManager(context);
        roboto_light = Typeface.createFromAsset(context.getAssets(), Constants.ROBOTO_LIGHT);
        soundManager = new SoundManager(context);
    }

    public void waterStatusDialog(int message) {
        WaterStatusDialog wsDialog = new WaterStatusDialog(context, message);
        wsDialog.show();
    }

    public void showWeightInputDialog(PersonLog pLog) {
        personLog = pLog;
        // The stored preference is the epoch-millisecond time of the next due reminder, written by
        // the OK and Cancel listeners below.
        Calendar fromPrefDate = Calendar.getInstance();
        fromPrefDate.setTimeInMillis(prefManager.getWeightDateInterval());
        Calendar today = Calendar.getInstance();


        Log.d(TAG, " today " + today.get(Calendar.DAY_OF_YEAR));
        Log.d(TAG, " fromPrefDate " + fromPrefDate.get(Calendar.DAY_OF_YEAR));

        // Only the year and day of year are compared, never the time of day, so a reminder counts
        // as due for the whole of its day. For example, within the same year a stored day 120
        // shows nothing on day 118 and shows the dialog on day 120 or later. A stored year later
        // than the current one shows nothing.
        if (today.get(Calendar.YEAR) > fromPrefDate.get(Calendar.YEAR)) {
            showWeightDialog(today);
        } else if ((today.get(Calendar.YEAR) == fromPrefDate.get(Calendar.YEAR))) {
            if (fromPrefDate.get(Calendar.DAY_OF_YEAR) <= today.get(Calendar.DAY_OF_YEAR)) {
                showWeightDialog(today);
            }
        }
    }

    private void showWeightDialog(Calendar today) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_weight);
        dialog.setTitle(context.getResources().getString(R.string.weight_message));
        final EditText input = (EditText) dialog.findViewById(R.id.weight);
        final Button ok = (Button) dialog.findViewById(R.id.ok);
        final Button cancel = (Button) dialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is checked, so a bad entry cannot be
                // corrected in place. An empty entry or a number that fails to parse leaves the
                // reminder time unchanged, so the prompt is offered again the next time
                // showWeightInputDialog runs.
                dialog.dismiss();
                try {
                    if (input.getText().toString().length() != 0) {
                        Float value = Float.parseFloat(input.getText().toString());
                        Log.d(TAG, "Value " + value);
                        personLog.setWeight(value);
                        personLog.setDate(today.getTime());

                        int bmi = 0;
                        // getHeight() is divided by 100 before squaring, so a height of 175
                        // becomes 1.75, and a value of 70 gives 70 / 3.0625 ≈ 22.86, which falls
                        // in the normal range.
                        float bmiValue = value / ((dataManager.getPerson().getHeight() / 100.0f) * (dataManager.getPerson().getHeight() / 100.0f));
                        // bmi starts at 0, the underweight id. If the quotient is NaN, as with
                        // zero weight and zero height, every comparison fails and the log is
                        // marked underweight; a zero height with a nonzero weight gives infinity
                        // and is marked obese.
                        if (bmiValue < BMI_MEASURE_UNDERWEIGHT)
                            bmi = WEIGHT_UNDERWEIGHT_ID;
                        if (bmiValue >= BMI_MEASURE_UNDERWEIGHT && bmiValue < BMI_MEASURE_NORMAL)
                            bmi = WEIGHT_NORMAL_ID;
                        if (bmiValue >= BMI_MEASURE_NORMAL && bmiValue < BMI_MEASURE_OVERWEIGHT)
                            bmi = WEIGHT_OVERWEIGHT_ID;
                        if (bmiValue >= BMI_MEASURE_OVERWEIGHT)
                            bmi = WEIGHT_OBESE_ID;

                        personLog.setWeightBMI(bmi);
                        personLog.setWaterGoal(value * ML_PER_KG);
                        //No water intake on new day
                        personLog.setCurrentWaterLitre(0);
                        personLog.setCurrentWaterPercent(0);
                        dataManager.updatePersonLog(personLog);

                        Calendar dateToday = Calendar.getInstance();
                        String[] weightReminderIntervals = context.getResources().getStringArray(R.array.weight_reminder_interval_values);
                        Log.d(TAG, "Today " + dateToday.get(Calendar.DAY_OF_YEAR));
                        Log.d(TAG, "Next Reminder on: " + Integer.parseInt(weightReminderIntervals[prefManager.getWeightInterval()]));
                        Log.d(TAG, "Next Reminder Before Date Year : " + dateToday.get(Calendar.YEAR));
                        Log.d(TAG, "Next Reminder Before Date: " + dateToday.get(Calendar.DAY_OF_YEAR));

                        // The interval in days is read from a string array resource, indexed by
                        // the stored interval choice and parsed as an integer; for example, day
                        // 100 plus an entry of 7 gives 107.
                        int nextReminder = dateToday.get(Calendar.DAY_OF_YEAR) + Integer.parseInt(weightReminderIntervals[prefManager.getWeightInterval()]);
                        Log.d(TAG, "nextReminder: " + nextReminder);

                        // Calendar is lenient by default, so a day past the year's end rolls into
                        // the next year: 360 + 7 = 367 in a 365-day year becomes day 2 of the
                        // following year, which the year check in showWeightInputDialog then
                        // handles.
                        dateToday.set(Calendar.DAY_OF_YEAR, nextReminder);
                        Log.d(TAG, "Next Reminder After Date Year : " + dateToday.get(Calendar.YEAR));
                        Log.d(TAG, "Next Reminder After Date: " + dateToday.get(Calendar.DAY_OF_YEAR));

                        // The stored millis keep the current time of day, which the due check
                        // ignores.
                        prefManager.setWeightDateInterval(dateToday.getTimeInMillis());

                        // Observers are notified only after both the log and the reminder time are
                        // stored.
                        ObservableValue.instance.triggerObservers();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.fieldempty), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancelling leaves the database untouched and only moves the reminder to tomorrow; on the
        // last day of the year, lenient Calendar rolls it to day 1 of the next year.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Calendar dateToday = Calendar.getInstance();
                //Ask for weight again next day
                Log.d(TAG, "Today " + dateToday.get(Calendar.DAY_OF_YEAR));
                int nextReminder = dateToday.get(Calendar.DAY_OF_YEAR) + 1;
                dateToday.set(Calendar.DAY_OF_YEAR, nextReminder);
                prefManager.setWeightDateInterval(dateToday.getTimeInMillis());
            }
        });
        dialog.show();
    }

    /**
     * flag selects the content: ADVICESCREEN shows an advice, or the source texts when id is
     * NOTHINGSELECTED, and any other flag treats id as a purpose id. shareDialog is the caller's
     * Facebook ShareDialog, shown when the share button is pressed.
     */
    public void dialogWithShare(int flag, int id, ShareDialog shareDialog) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_withshare);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        content.setTypeface(roboto_light);
        CircleImageView icon = ((CircleImageView) dialog.findViewById(R.id.icon));

        Button closeBtn = (Button) dialog.findViewById(R.id.closeBtn);
        closeBtn.setTypeface(roboto_light);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Both strings start empty so the share content can still be built if a lookup below
        // throws.
        String title = "";
        String description = "";

        Uri APPLINK = Uri.parse(Constants.APP_LINK);
        Uri APPIMAGE = Uri.parse(Constants.APP_IMAGE);

        try {
            Drawable dIcon;
            if (flag == ADVICESCREEN) {
                title = context.getResources().getString(R.string.advice);

                if (id != Constants.NOTHINGSELECTED) {
                    description += dataManager.getAdvice(id).getContent();
                    content.setText(description);
                    // The drawable is resolved by name through getIdentifier, using the advice
                    // record's icon string.
                    dIcon = context.getResources().getDrawable(context.getResources().getIdentifier(dataManager.getAdvice(id).getIcon(), "drawable", context.getPackageName()));
                } else {
                    String source1 = context.getResources().getString(R.string.source_1);
                    String source2 = context.getResources().getString(R.string.source_2);
                    description = source1 + "\n\n" + source2;
                    content.setText(description);
                    // LinearLayout.LayoutParams takes raw pixels, so this fixed size for the
                    // doctor icon looks different on screens of different density.
                    icon.setLayoutParams(new LinearLayout.LayoutParams(143, 200));
                    dIcon = context.getResources().getDrawable(context.getResources().getIdentifier("advice_doctor", "drawable", context.getPackageName()));
                }

            } else {
                Purpose purpose = dataManager.getPurpose(id);
                title = purpose.getTitle();
                // The on-screen text (won) and the shared text (iWon) are different strings; both
                // take the purpose's day count, and the shared one also takes its title.
                content.setText(context.getResources().getString(R.string.won, purpose.getDays()));
                // The achieved icon's name is the purpose icon name followed by ACHIEVED.
                dIcon = context.getResources().getDrawable(context.getResources().getIdentifier(purpose.getIcon() + Constants.ACHIEVED, "drawable", context.getPackageName()));
                description = context.getResources().getString(R.string.iWon, purpose.getDays(), purpose.getTitle());
            }
            // This line is reached only if every lookup succeeded. The empty catch below leaves
            // the icon and any text not yet set unchanged, and the dialog still opens.
            icon.setBackgroundDrawable(dIcon);
        } catch (Exception e) {
        }

        Button shareBtn = (Button) dialog.findViewById(R.id.shareBtn);
        shareBtn.setTypeface(roboto_light);
        // The description also serves as the post's quote, and the hashtag is fixed.
        ShareLinkContent sharedContent = new ShareLinkContent.Builder()
                .setContentUrl(APPLINK)
                .setImageUrl(APPIMAGE)
                .setContentTitle(title)
                .setContentDescription(description)
                .setQuote(description)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#Bonaqua").build())
                .build();

        // Sharing hands the content to Facebook's dialog and then closes this one.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show(sharedContent);
                dialog.cancel();
            }
        });
        // The window title is set last, after the branches above have filled in title.
        dialog.setTitle(title);
        dialog.show();
    }
}
