/*
 * Shows today's running-challenge result (distance, calories, duration, date) from the local
 * DataManager, and lets a user who has joined submit it to the challenge service or share it on
 * Facebook. Submitting calls runChallenge, which posts the result as JSON. On a success code it
 * chains runChallengeInfo and then runLeaderBoard, which stores the downloaded winners and the
 * user's rank, then closes the screen with RESULT_OK. A completed Facebook share submits the
 * raised shared distance and marks today's log as shared, which stops the share button from
 * sharing again. Network callbacks run on OkHttp threads and post toasts and screen changes
 * through runOnUiThread.
 */
package com.zenvenix.bonaqua.runningchallenge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.RunningChallenge;
import com.zenvenix.bonaqua.entities.Winner;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.CustomProgressDialog;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.Utils;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeCongratsActivity extends AppCompatActivity implements Constants {
    /**
     * Implemented by whoever wants the leaderboard views redrawn; it is only called from the end
     * of onCreate.
     */
    public interface UpdateLeaderBoardListener {
        public void invalidateViews();
    }
    /**
     * Receives Facebook activity results forwarded from onActivityResult, which is how the share
     * callback below gets fired.
     */
    CallbackManager callbackManager;
    String TAG=ChallengeCongratsActivity.class.getName();
    /**
     * Set once in onCreate to the moment the screen opened; it is displayed and sent with either
     * kind of submission.
     */
    private Date mDate;
    private float mCalories = 0;
    private float mDistance = 0;
    private long mDuration = 0;
    private TextView mSharedMeter;
    private TextView mDistanceView;
    private TextView mCalorieView;
    private TextView mDurationView;
    private TextView mDateView;
    private LinearLayout mSendToChallengeView;
    private Button mShareFacebook;
    private DataManager dataManager;
    private Context context;
    private OkHttpClient client;
    private PrefManager prefManager;
    private CustomProgressDialog progressDialog;
    private UpdateLeaderBoardListener mUpdateLeaderBoardListener;
    ShareDialog shareDialog;
    /**
     * Formatted distance raised by a tenth; it is shown on screen, quoted in the share text, sent
     * on shared submissions and parsed back into the stored log.
     */
    private String distanceShared = "";
    private boolean isShared = false;

    /**
     * Holds a single listener, replacing any earlier one; it is called only once, at the end of
     * onCreate, and only when non-null.
     */
    public void registerListener(UpdateLeaderBoardListener updateLeaderBoardListener){
        mUpdateLeaderBoardListener = updateLeaderBoardListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_congrats);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.menu_runningchallenge));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Init DataManager
        dataManager = new DataManager(this);
        prefManager= new PrefManager(this);

        client= new OkHttpClient();
        progressDialog= new CustomProgressDialog(this);
        context=this;

        // Today's figures are read once, so they stay fixed while the screen is open.
        RunningChallenge runningChallenge = dataManager.getRunningChallengeTodayLog();
        mDistance=runningChallenge.getDistance();
        mCalories =runningChallenge.getCalories();
        mDuration=runningChallenge.getDuration();
        Log.d(TAG, "mCalories " + mCalories);
        Log.d(TAG,"mDistance " + mDistance);
        Log.d(TAG,"mDuration " + mDuration);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        mSendToChallengeView =  (LinearLayout)findViewById(R.id.send_to_challenge);
        mDistanceView =  (TextView) findViewById(R.id.distanceValue);
        mCalorieView= (TextView) findViewById(R.id.calorieValue);
        mDurationView= (TextView) findViewById(R.id.durationValue);
        mDateView= (TextView) findViewById(R.id.date);
        mSharedMeter= (TextView)findViewById(R.id.shared_meter);
        mShareFacebook = (Button)findViewById(R.id.share_facebook);

        mDistanceView.setText(Utils.getFormattedValue(mDistance)+getResources().getString(R.string.meter));
        mCalorieView.setText(Utils.getFormattedValue(mCalories)+getResources().getString(R.string.ckal));

        // Minutes, seconds and hundredths of a second. For example, 125430 ms shows as 2:05:43.
        int secs = (int) (mDuration / 1000);
        // Minutes are not folded into hours, so 3,725,000 ms shows as 62:05:00.
        int minutes = secs / 60;
        secs = secs % 60;
        int milliseconds = (int) (mDuration % 1000 / 10);
        mDurationView.setText("" + minutes + ":"
                + String.format("%02d", secs) + ":"
                + String.format("%02d", milliseconds));

        mDate= new Date();
        // dateFormat and timeFormat come from the Constants interface this class implements.
        mDateView.setText(dateFormat.format(mDate)+ " "+timeFormat.format(mDate));

        // For 5000 meters this is 5000 + 500 = 5500 before formatting.
        distanceShared = Utils.getFormattedValue(mDistance+(mDistance/10));
        mSharedMeter.setText(""+distanceShared);

        // Send the result to the challenge
        mSendToChallengeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Joined state comes from PrefManager; without it only a toast is shown and
                    // nothing is sent.
                    if(prefManager.getIsJoined()) {
                        // A direct submission sends the raw distance, not the raised one, and
                        // passes false so the local log is left as it is after success.
                        runChallenge(false, mCalories, "" + mDistance, mDuration, mDate);
                    }else{
                        Toast.makeText(context, getResources().getString(R.string.please_join_challenge), Toast.LENGTH_LONG).show();
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        //Share to facebook
        mShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share only once per day and only after joining the challenge
                if (prefManager.getIsJoined()) {
                    Log.d(TAG, "dataManager.getRunningChallengeTodayLog() " + dataManager.getRunningChallengeTodayLog().isShared());
                    // Today's log is reread on every click, so a shared flag saved by an earlier
                    // successful shared submission is seen here.
                    if (dataManager.getRunningChallengeTodayLog().isShared()) {
                        Toast.makeText(context, getResources().getString(R.string.already_shared), Toast.LENGTH_LONG).show();
                    } else {
                        // Quote and description both format the same string resource with
                        // distanceShared as its argument.
                        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                .setQuote(context.getResources().getString(R.string.share_facebook_content, distanceShared))
                                .setContentUrl(Uri.parse(APP_LINK))
                                .setImageUrl(Uri.parse(APP_IMAGE))
                                .setContentTitle(getResources().getString(R.string.menu_runningchallenge))
                                .setContentDescription(context.getResources().getString(R.string.share_facebook_content, distanceShared))
                                .setShareHashtag(new ShareHashtag.Builder()
                                        .setHashtag("#BonaquaRunningChallenge")
                                        .build())
                                .build();
                        // The outcome comes back through onActivityResult and callbackManager to
                        // the callback registered below.
                        shareDialog.show(shareLinkContent);
                    }
                }else{
                    Toast.makeText(context, getResources().getString(R.string.please_join_challenge), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Only a completed share submits anything; cancel and error do nothing, so the log stays
        // unshared and the user can try again.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(final Sharer.Result result) {
                Log.d(TAG, "Result " + result);
                try{
                    // isShared is true, so a success reply writes the raised distance and the
                    // shared flag into today's log; exceptions thrown while building the request
                    // are dropped here.
                    runChallenge(true, mCalories, distanceShared, mDuration, mDate);
                } catch (Exception e) {}
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
        // At this point a listener can only be present if registerListener was called on this
        // instance before onCreate ran.
        if (mUpdateLeaderBoardListener != null) {
            mUpdateLeaderBoardListener.invalidateViews();
        }
    }
    /**
     * Shows the progress dialog and posts f_id, cKal, distance (as text), duration and the
     * formatted date to SERVICE_URL + REST_URL + SERVICE_CHALLENGE, with the stored access token
     * in the AUTHORIZATION header. Errors while building the JSON are thrown to the caller before
     * any request is queued.
     */
    public void runChallenge(final boolean isShared, final float cKal, final String distance, final long duration, final Date date) throws Exception {
        progressDialog.show();
        StringBuilder url= new StringBuilder();
        url.append(SERVICE_URL);
        url.append(REST_URL);
        url.append(SERVICE_CHALLENGE);

        JSONObject obj = new JSONObject();
        obj.put("f_id", prefManager.getUserFacebookId());
        obj.put("cKal", cKal);
        obj.put("distance", distance);
        obj.put("duration", duration);
        obj.put("date",dateTimeSecondFormat.format(date));
        Log.d(TAG, "Date: "+dateTimeSecondFormat.format(date));
        Log.d(TAG, "JSON: "+obj.toString());
        System.out.print(url+"\n");

        // JSON is the media type constant from Constants.
        RequestBody body = RequestBody.create(JSON, obj.toString());
        Request request = new Request.Builder()
                .url(url.toString())
                .addHeader(AUTHORIZATION,prefManager.getAccessToken())
                .post(body)
                .build();
        // enqueue returns at once; the callbacks run on an OkHttp worker thread, which is why
        // every toast is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled by onDestroy: the screen is gone.
                if (call.isCanceled()) return;
                try {
                    progressDialog.dismiss();
                    System.out.println("onFailure");
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    progressDialog.dismiss();
                    System.out.println("onResponse");

                    // A non-2xx status closes the body, shows the generic error, then throws so
                    // the catch below only logs it.
                    if (!response.isSuccessful()) {
                        response.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        });
                        throw new IOException("Unexpected code " + response);
                    }
                    String resp = response.body().string();
                    System.out.println("resp " + resp);
                    final JSONObject jsonObj = new JSONObject(resp);
                    // code and msg are required; if either is missing a JSONException goes to the
                    // catch, and the user sees only the dialog closing.
                    final int code = jsonObj.getInt("code");
                    final String msg = jsonObj.getString("msg");
                    Log.d(TAG, "code "+code);
                    // RESPONSE_CODE_SUCCESS is an application code inside the body, separate from
                    // the HTTP status checked above.
                    if (code == RESPONSE_CODE_SUCCESS) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                                // This is the captured parameter, not the field of the same name;
                                // only shared submissions overwrite the stored distance with the
                                // raised value and set the shared flag.
                                if (isShared) {
                                    RunningChallenge runningChallenge = dataManager.getRunningChallengeTodayLog();
                                    runningChallenge.setDistance(Float.parseFloat(distanceShared));
                                    runningChallenge.setShared(true);
                                    dataManager.createOrUpdateRunningChallenge(runningChallenge);
                                }
                                try{
                                    // The dialog was dismissed at the top of onResponse and is not
                                    // shown again, so the info and leaderboard requests run
                                    // without it.
                                    runChallengeInfo();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else{
                        // On any other code the server's own msg is shown as is.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen drops the pending request and its dialog, so later callbacks find
        // nothing to dismiss.
        progressDialog.dismiss();
        // runChallengeInfo and runLeaderBoard replace the client field, so this cancels calls on
        // whichever client was built last.
        client.dispatcher().cancelAll();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // No result is set on this path, so the caller gets the default cancelled result.
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // The delete action only shows a toast.
            case R.id.action_delete:
                Toast.makeText(context, "Delete Activity", Toast.LENGTH_SHORT).show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the ShareDialog callback registered in onCreate would never get
        // its result.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "data "+data);
        Log.d(TAG, "resultCode "+resultCode);
    }
    /**
     * Sends a GET with no AUTHORIZATION header to SERVICE_CHALLENGE_INFO; on a success code it
     * stores total_count through setAllAttendancies and then starts runLeaderBoard.
     */
    public void runChallengeInfo() throws Exception {
        StringBuilder url= new StringBuilder();
        url.append(SERVICE_URL);
        url.append(REST_URL);
        url.append(SERVICE_CHALLENGE_INFO);

        Log.d(TAG, "Update challenge info "+url.toString());

        Request request = new Request.Builder()
                .url(url.toString())
                .build();

        // Replaces the shared client with one that uses TIME_OUT seconds for connect, write and
        // read; the client made in onCreate keeps OkHttp's defaults.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure");
                e.printStackTrace();
                // The failure is logged even for a cancelled call, but no toast is posted once
                // onDestroy has cancelled it.
                if (call.isCanceled()) return;
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, getResources().getString(R.string.error_with_challenge), Toast.LENGTH_LONG).show();
                        }
                    });
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    System.out.println("onResponse");

                    if (!response.isSuccessful()) {
                        response.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        });
                        throw new IOException("Unexpected code " + response);
                    }
                    String resp = response.body().string();
                    System.out.println("resp " + resp);
                    final JSONObject jsonObj = new JSONObject(resp);
                    final int code = jsonObj.getInt("code");
                    final String msg = jsonObj.getString("msg");
                    Log.d(TAG, "code "+code);
                    if (code == RESPONSE_CODE_SUCCESS) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // total_count is read as a string; if it is missing the
                                    // exception is caught just below, the dialog is dismissed and
                                    // the leaderboard is not fetched.
                                    String total_count=jsonObj.getString("total_count");
                                    prefManager.setAllAttendancies(total_count);
                                    runLeaderBoard();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
    /**
     * Sends an authorized GET to SERVICE_LEADERBOARD and expects a JSON array with one object per
     * winner, each holding f_name, f_id, cKal, duration, distance and rank.
     */
    public void runLeaderBoard() throws Exception {

        StringBuilder url= new StringBuilder();
        url.append(SERVICE_URL);
        url.append(REST_URL);
        url.append(SERVICE_LEADERBOARD);
        System.out.print(url+"\n");

        Request request = new Request.Builder()
                .url(url.toString())
                .addHeader(AUTHORIZATION,prefManager.getAccessToken())
                .build();

        // The client is rebuilt with the same timeouts as in runChallengeInfo.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                progressDialog.dismiss();
                System.out.println("onFailure");
                e.printStackTrace();
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, getResources().getString(R.string.error_with_challenge), Toast.LENGTH_LONG).show();
                        }
                    });
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    System.out.println("onResponse");
                    if (!response.isSuccessful()) {
                        response.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        });
                        throw new IOException("Unexpected code " + response);
                    }
                    String resp = response.body().string();
                    System.out.println("resp " + resp);
                    JSONArray jsonarray = new JSONArray(resp);
                    // Old winners are removed only once a leaderboard has arrived, so a failed
                    // response keeps the stored one.
                    dataManager.removeOldWinners();
                    // Winners are saved one by one; if an item fails to parse partway through, the
                    // ones already saved stay and the rest of the array is skipped.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonItem = jsonarray.getJSONObject(i);
                        String f_name = jsonItem.getString("f_name");
                        String f_id = jsonItem.getString("f_id");
                        // cKal is read as a double, so fractional calories are kept.
                        float cKal = (float) jsonItem.getDouble("cKal");
                        long duration = jsonItem.getLong("duration");
                        // distance arrives as text; a value that does not parse goes to the catch
                        // below.
                        float distance = Float.parseFloat(jsonItem.getString("distance"));

                        int rank=jsonItem.getInt("rank");
                        Winner winner=new Winner();
                        winner.setFbName(f_name);
                        winner.setcKal(cKal);
                        winner.setDuration(duration);
                        winner.setDistance(distance);
                        // The stored date is the local download time, not a value from the server.
                        winner.setDate(new Date());
                        winner.setFbId(f_id);
                        winner.setRank(rank);
                        dataManager.createNewWinner(winner);

                        Log.d(TAG, "f_id "+f_id);
                        Log.d(TAG, "f_name "+f_name);
                        Log.d(TAG, "cKal "+cKal);
                        Log.d(TAG, "duration "+duration);
                        Log.d(TAG, "distance "+distance);

                        Log.d(TAG, "rank "+rank);

                        // The user's own row is matched by Facebook id; if it is absent, the
                        // stored position keeps its previous value.
                        if(f_id.equals(prefManager.getUserFacebookId())){
                            prefManager.setCurrentPosition(rank);
                        }
                    }

                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The last-updated time is written only after the whole array has been
                            // stored.
                            prefManager.setLastUpdated(Constants.dateTimeFormat.format(new Date()));
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("result", true);
                            // The extra "result" set to true and RESULT_OK tell the calling screen
                            // the leaderboard changed; finish then closes this one.
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                }catch(Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
}
