/*
 * Lets the user log a drink by tapping a cup in a grid, or add a new cup size. Tapping a stored
 * cup plays a sound when enabled and adds the cup's amount to today's person log along with a new
 * percent of the goal. It then counts down today's purpose log and closes the screen. Tapping the
 * extra last cell opens a dialog that saves a new cup and rebuilds the grid adapter. cupList
 * decides which kind of tap happened, so it is reloaded whenever a cup is added.
 */
package com.zenvenix.bonaqua.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Cup;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.PurposeLog;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.SoundManager;

import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;

public class DrinkWaterActivity extends AppCompatActivity implements Constants{

    String TAG = DrinkWaterActivity.class.getName();
    private Typeface roboto_light;
    private DataManager dataManager;
    private Context context;
    private List<Cup> cupList;
    private SoundManager soundManager;
    private Cup cup;
    private PersonLog personLog;
    private ImageButton customCupView;
    private GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drinkwater_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        roboto_light = Typeface.createFromAsset(getAssets(), ROBOTO_LIGHT);
        soundManager = new SoundManager(context);
        dataManager = new DataManager(context);


        cupList = dataManager.getAllCups();

        Log.d(TAG, "Cup Size " + cupList.size());

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new DrinkWaterAdapter(this, dataManager.getAllCups()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Positions below the cup count are cups; DrinkWaterAdapter adds one more cell at
                // the end, and tapping that cell opens the add dialog.
                if(position < cupList.size()){

                    // The cup id comes from the cell view, where DrinkWaterAdapter stores it, not
                    // from the grid position.
                    int cupId = v.getId();

                    PrefManager prefManager = new PrefManager(context);
                    if(prefManager.getIsAppSoundEnabled()) soundManager.playSound(SOUND_WATER_ID);

                    cup = dataManager.getCup(cupId);


                    /***UPDATE PERSON LOG CURRENT WATER ML AND PERCENT ***/

                    personLog = dataManager.getDailyPersonLog();
                    // The running total is the stored amount plus the cup's size, for example 750
                    // plus a 250 cup gives 1000.
                    float currentSize = dataManager.getDailyPersonLog().getCurrentWaterLitre() + cup.getMl();
                    // The size of the cup just drunk is stored in a static field of
                    // MainScreenFragment, which is shared with that screen.
                    MainScreenFragment.MINUS_SIZE = cup.getMl();


                    float dailyGoal = personLog.getWaterGoal();
                    // Dividing by one hundredth of the goal gives a percentage: 1000 against a
                    // goal of 2000 is 1000 / 20 = 50. This is float division, so a goal of 0 gives
                    // infinity or NaN rather than an exception.
                    float percent = currentSize / (dailyGoal/100);

                    Log.d(TAG, "CurrentSize " + currentSize);
                    Log.d(TAG, "dailyGoal " + dailyGoal);
                    Log.d(TAG, "percent " + percent);


                    personLog.setCurrentWaterLitre(currentSize);
                    personLog.setCurrentWaterPercent(percent);
                    dataManager.updatePersonLog(personLog);

                    /***END UPDATE PERSON LOG CURRENT WATER ML AND PERCENT***/



                    /***UPDATE PURPOSE LOG FOR EVERYDAY DRINK WATER***/
                    PurposeLog tmpPurposeLog = dataManager.getDailyPurposeLog();

                    Calendar fromDb = Calendar.getInstance();
                    fromDb.setTime(tmpPurposeLog.getDate());
                    Calendar today = Calendar.getInstance();
                    // Calendar days are compared, so a purpose log from a previous year is an
                    // earlier day.
                    if(LocalDate.fromCalendarFields(today).isEqual(LocalDate.fromCalendarFields(fromDb))){

                        // When the log is dated today and its days remaining still equal the
                        // purpose's full day count, the first drink takes one day off, for example
                        // 30 becomes 29. Later drinks that day see 29, which no longer equals 30,
                        // so they change nothing.
                        int firstDayNum = dataManager.getPurpose(tmpPurposeLog.getPurposeId()).getDays();
                        if(dataManager.getDailyPurposeLog().getDaysRemaining() == firstDayNum && firstDayNum > 0)
                            dataManager.setPurposeLogData(tmpPurposeLog.getPurposeId(), firstDayNum - 1);
                    }else if(LocalDate.fromCalendarFields(today).isAfter(LocalDate.fromCalendarFields(fromDb))  && tmpPurposeLog.getDaysRemaining() != 0){

                        // On a later day with days still left, one day is counted down, then the
                        // log is read again and passed to createOrUpdatePurposeLog; a log at 0
                        // days remaining is left unchanged.
                        int dayCounter = tmpPurposeLog.getDaysRemaining() - 1;
                        Log.d(TAG, "New Day " + dayCounter);
                        dataManager.setPurposeLogData(tmpPurposeLog.getPurposeId(), dayCounter);
                        tmpPurposeLog = dataManager.getDailyPurposeLog();
                        dataManager.createOrUpdatePurposeLog(tmpPurposeLog);
                    }
                    /***END UPDATE PURPOSE LOG FOR EVERYDAY DRINK WATER***/

                    finish();


                }else{
                    showAddCupDialog();
                }
            }
        });


    }


    @Override
    public void onResume() {
        Log.d(TAG, "OnResume");
        super.onResume();
    }

    /**
     * Builds and shows the add-cup dialog; only the OK button's listener saves anything.
     */
    private void showAddCupDialog(){

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.create_cup_dialog);
        dialog.setTitle(getResources().getString(R.string.addCup));
        final EditText input = (EditText) dialog.findViewById(R.id.cup);
        input.setTypeface(roboto_light);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setTypeface(roboto_light);

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setTypeface(roboto_light);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is checked, so after invalid input the user
                // sees a toast and must open the dialog again.
                dialog.dismiss();
                // The value stays at -1 when parsing fails, so empty or non-numeric text, like a
                // negative number, falls into the empty-field message; 0 gets its own message.
                int value = -1;
                try{
                    value = Integer.parseInt(input.getText().toString());
                }catch(NumberFormatException e){}
                if(value > 0){
                    Log.d(TAG, "Value " + value);


                    dataManager.createNewCup(value);
                    cupList = dataManager.getAllCups();
                    // DrinkWaterAdapter keeps the list it was given, so the grid gets a new
                    // adapter built on the reloaded list. cupList was reloaded just before, so
                    // click positions still match the cells.
                    gridView.setAdapter(new DrinkWaterAdapter(context, cupList));
                }else if(value == 0){
                    Toast.makeText(context, context.getResources().getString(R.string.notZero), Toast.LENGTH_LONG).show();

                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.fieldempty), Toast.LENGTH_LONG).show();

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "OnDestroy");
        super.onDestroy();
    }


}
