/*
 * Shows one challenge participant's details and running history. onCreate reads a winner id from
 * the launching intent and looks that winner up through DataManager to fill the name, the rank
 * against all attendees, the distance and the profile picture, then calls runUserRunningInfo. That
 * method posts the winner's f_id as JSON to the customer-data service on an OkHttp background
 * thread. Its callbacks return to the UI thread through runOnUiThread, where they either parse the
 * returned array into UserInfo rows for ChallengeUserAdapter or show an error toast. The progress
 * dialog shown before the request is dismissed when the request completes or fails, and onDestroy
 * dismisses it and cancels calls still pending on the client.
 */
package com.zenvenix.bonaqua.runningchallenge;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.UserInfo;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.CustomProgressDialog;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeUserActivity extends AppCompatActivity implements Constants{

    private static final String TAG = "ChallengeUserActivity";

    private RecyclerView recyclerView;
    private DataManager dataManager;
    /**
     * Database id of the winner being shown; it is 0 when the intent carries no ID_INTENT extra.
     */
    private int id;
    private Context context;
    private TextView name, position, distance;
    private PrefManager prefManager;
    private CircleImageView profile_image;
    private CustomProgressDialog progressDialog;
    /**
     * Replaced by a client with timeouts in runUserRunningInfo before any call is made, so
     * onDestroy cancels calls on the instance that actually sent them.
     */
    private OkHttpClient client;
    /**
     * Facebook id of the shown winner, sent as the only field of the request body.
     */
    private String f_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreateView");
        setContentView(R.layout.challenge_user);
        //tool bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.menu_runningchallenge));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        prefManager = new PrefManager(this);
        dataManager = new DataManager(this);
        client = new OkHttpClient();
        progressDialog = new CustomProgressDialog(this);
        // The id must match a stored winner, because every header field below is read from
        // getWinner(id).
        id = getIntent().getIntExtra(ID_INTENT, 0);
        f_id = dataManager.getWinner(id).getFbId();

        name = (TextView) findViewById(R.id.name);
        name.setText(dataManager.getWinner(id).getFbName());
        position = (TextView) findViewById(R.id.position);
        // Rank is shown against the attendee total kept in preferences, so rank 3 of 120 reads
        // "3/120".
        position.setText(dataManager.getWinner(id).getRank() + "/" + prefManager.getAllAttendancies());
        distance = (TextView) findViewById(R.id.distance);
        distance.setText(Utils.getFormattedValue(dataManager.getWinner(id).getDistance()) + " " + getResources().getString(R.string.meter));

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // The picture is fetched by Facebook id, and Picasso shows the bundled profile_image
        // drawable if loading fails.
        final String fb_profile_url = "https://graph.facebook.com/" + dataManager.getWinner(id).getFbId() + "/picture?type=large";
        Picasso.with(context).load(fb_profile_url).error(R.drawable.profile_image).into(profile_image);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Exceptions here come from building the JSON body and are only logged, so the header
        // fields filled above still show.
        try {
            runUserRunningInfo();
        } catch (Exception ex) {ex.printStackTrace();}

    }

    /**
     * Builds the endpoint from three Constants parts and sends {"f_id": ...} as a POST. The call
     * runs asynchronously, so this method returns right after enqueueing and the list fills in
     * later on the UI thread.
     */
    public void runUserRunningInfo() throws Exception {
        progressDialog.show();
        StringBuilder url = new StringBuilder();
        url.append(SERVICE_URL);
        url.append(REST_URL);
        url.append(SERVICE_CUSTOMER_DATA);
        JSONObject obj = new JSONObject();
        obj.put("f_id", f_id);
        // JSON is the media type constant inherited from Constants.
        RequestBody body = RequestBody.create(JSON, obj.toString());
        Request request = new Request.Builder().url(url.toString()).post(body).build();

        // The same TIME_OUT, counted in seconds, applies to connect, write and read. Storing this
        // client in the field lets onDestroy cancel its calls.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() { //asynchronous call

            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure");
                e.printStackTrace();
                // Cancelled by onDestroy: the screen is gone.
                if (call.isCanceled()) return;

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run () {
                            progressDialog.dismiss();
                            Toast.makeText(context,getResources().getString(R.string.error_with_challenge),Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            // Runs on an OkHttp worker thread, so every view or dialog change is posted with
            // runOnUiThread.
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                try {
                    System.out.println("onResponse");

                    if (!response.isSuccessful()) {
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        });
                        throw new IOException("Unexpected code " + response);
                    } else {

                        // The body is read on the worker thread because string() blocks and
                        // consumes the stream; only the resulting text crosses to the UI thread.
                        final String resp = response.body().string();
                        System.out.println("resp " + resp);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<UserInfo> userInfos = new ArrayList<>();
                                    // The response must be a top-level JSON array of objects with
                                    // challengedate and distance keys. A missing key or a
                                    // non-array body ends in the catch below, which dismisses the
                                    // dialog without a message.
                                    JSONArray jsonarray = new JSONArray(resp);
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject obj = jsonarray.getJSONObject(i);
                                        String date = obj.getString("challengedate");
                                        double distance = obj.getDouble("distance");
                                        UserInfo userInfo = new UserInfo();
                                        // Every dash in the date string becomes a slash for
                                        // display.
                                        userInfo.setDate(date.replace("-", "/"));
                                        userInfo.setDistance((float)distance);
                                        userInfos.add(userInfo);
                            }
                                    progressDialog.dismiss();
                                    // A fresh adapter replaces any earlier one; an empty array
                                    // yields an empty list.
                                    recyclerView.setAdapter(new ChallengeUserAdapter(context, userInfos));
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    });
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
        // cancelAll also stops a running call, whose onFailure then sees isCanceled and returns
        // early.
        client.dispatcher().cancelAll();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up navigation only closes this screen; returning true marks the event as handled.
        finish();
        return true;
    }
}
