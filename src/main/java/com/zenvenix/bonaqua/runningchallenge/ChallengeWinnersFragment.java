/*
 * Shows a running challenge's results: the top three names and pictures, a list of winners, total
 * attendance and the time of the last update. When the view is created it either asks the REST
 * service for the leaderboard and the challenge info, or, if the challenge has ended and winners
 * are stored, draws the stored data. runLeaderBoard replaces the winners kept by DataManager with
 * the parsed reply and fills the top three slots on the UI thread, while runChallengeInfo saves
 * the total count in PrefManager. offlineData redraws from those two stores without any request;
 * it runs after a failed leaderboard call and on a resume that follows a pause. Both requests
 * share the progress dialog and the client field, and each request replaces that client.
 */
package com.zenvenix.bonaqua.runningchallenge;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Winner;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.CustomProgressDialog;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Constants so that the service address parts, TIME_OUT, the AUTHORIZATION header name,
 * the error codes and the date format can be used without a prefix.
 */
public class ChallengeWinnersFragment extends Fragment implements Constants {

    private static final String TAG = "ChallengeWinners";
    private OkHttpClient client;
    private DataManager dataManager;
    private PrefManager prefManager;
    private RecyclerView recyclerView;
    private TextView mTotalCount, winnerName, secondPrizeName, thirdPrizeName, mLastUpdated;
    private CircleImageView winnerPicture, secondPrizePicture, thirdPrizePicture;
    private CustomProgressDialog progressDialog;

    /**
     * Set in onPause and read in onResume, so only a resume that follows a pause redraws; the
     * first resume after creation leaves the view to the requests started in onCreateView.
     */
    private boolean isAfterPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Created here, before onCreateView runs, because runLeaderBoard shows the dialog straight
        // from onCreateView.
        progressDialog = new CustomProgressDialog(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "[FRAGMENT] onPause");
        isAfterPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "[FRAGMENT] onResume");
        if (isAfterPause) {
            // A returning user sees the stored winners and count at once, and no new request is
            // sent.
            offlineData();
            isAfterPause = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.challenge_winners, container, false);
        Log.d(TAG, "onCreateView");
        // Each run method builds its own client with timeouts and stores it here, so this instance
        // is used only until the first request.
        client = new OkHttpClient();

        dataManager = new DataManager(getActivity());
        prefManager = new PrefManager(getActivity());

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mLastUpdated = rootView.findViewById(R.id.lastUpdated);

        winnerName = rootView.findViewById(R.id.winnerName);
        secondPrizeName = rootView.findViewById(R.id.secondPrizeName);
        thirdPrizeName = rootView.findViewById(R.id.thirdPrizeName);

        mTotalCount = rootView.findViewById(R.id.totalCount);

        winnerPicture = rootView.findViewById(R.id.winnerPicture);
        secondPrizePicture = rootView.findViewById(R.id.secondPrizePicture);
        thirdPrizePicture = rootView.findViewById(R.id.thirdPrizePicture);
        Log.d(TAG, "Pref Manager " + prefManager.getIsEnded());

        // Load fresh data while the challenge runs; once ended, use stored winners if any
        try {
            // Three cases: a running challenge always fetches; an ended challenge with stored
            // winners shows them offline; an ended challenge with zero stored winners fetches, as
            // if it were still running.
            if (!prefManager.getIsEnded()) {
                runLeaderBoard();
                runChallengeInfo();
            } else if (dataManager.getAllWinners().size() != 0) {
                offlineData();
            } else {
                runLeaderBoard();
                runChallengeInfo();
            }
        } catch (Exception ex) {
            // An exception thrown while a request is being built is only printed; the view is
            // still returned and keeps its layout defaults.
            ex.printStackTrace();
        }

        Log.d(TAG, "mListWinners: " + dataManager.getAllWinners().size());

        // The listener only logs and shows a short message; it does not touch the views of this
        // fragment.
        updateLeaderBoardListener = new ChallengeCongratsActivity.UpdateLeaderBoardListener() {
            @Override
            public void invalidateViews() {
                Log.d(TAG, "Update");
                Toast.makeText(getActivity(), "Update", Toast.LENGTH_SHORT).show();
            }
        };

        ChallengeCongratsActivity challengeCongratsActivity = new ChallengeCongratsActivity();
        challengeCongratsActivity.registerListener(updateLeaderBoardListener);

        return rootView;
    }

    /**
     * Holds the listener built in onCreateView.
     */
    private ChallengeCongratsActivity.UpdateLeaderBoardListener updateLeaderBoardListener;

    /**
     * Fetches the ranked winner list, stores it through DataManager, records the user's own rank
     * and fills the list and the top three slots.
     */
    public void runLeaderBoard() throws Exception {

        // Shown before the request; each callback path dismisses it, and runChallengeInfo, running
        // at the same time, dismisses it too.
        progressDialog.show();

        StringBuilder url = new StringBuilder();
        url.append(SERVICE_URL);
        url.append(REST_URL);
        url.append(SERVICE_LEADERBOARD);
        System.out.print(url + "\n");

        System.out.print("Pref Manager: " + (prefManager.getAccessToken().isEmpty() ? "no access token" : "access token set"));
        Request request;
        // The stored access token is sent in the AUTHORIZATION header only when it is not empty;
        // without one the request goes out with no such header.
        if (!prefManager.getAccessToken().isEmpty()) {
            request = new Request.Builder()
                    .url(url.toString())
                    .addHeader(AUTHORIZATION, prefManager.getAccessToken())
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url.toString())
                    .build();
        }
        // TIME_OUT applies to the connect, write and read phases separately, each counted in
        // seconds.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();

        // enqueue runs the callbacks on a background thread, which is why every view change below
        // goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onFailure");
                e.printStackTrace();
                try {
                    // getActivity returns null once the fragment is detached; the
                    // NullPointerException is caught and the dialog is dismissed directly.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_with_challenge), Toast.LENGTH_LONG).show();
                            // After a failed request the screen falls back to whatever winners and
                            // counts were stored earlier.
                            offlineData();
                        }
                    });
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                progressDialog.dismiss();
                try {
                    System.out.println("onResponse");
                    // Throwing skips parsing, so a non-success reply leaves the stored winners
                    // untouched; the catch below then posts its own error message too.
                    if (!response.isSuccessful()) {
                        response.close();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        });
                        throw new IOException("Unexpected code " + response);
                    }

                    // The body is read once as a string and must be a JSON array of objects with
                    // f_name, f_id, cKal, duration, distance and rank.
                    String resp = response.body().string();
                    System.out.println("resp " + resp);
                    JSONArray jsonarray = new JSONArray(resp);
                    // Stored winners are cleared only once a leaderboard has arrived, so a failed
                    // reply keeps them for the offline view.
                    dataManager.removeOldWinners();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonItem = jsonarray.getJSONObject(i);

                        String f_name = jsonItem.getString("f_name");
                        String f_id = jsonItem.getString("f_id");
                        // cKal is read as a double, so a fractional value keeps its fraction.
                        float cKal = (float) jsonItem.getDouble("cKal");
                        long duration = jsonItem.getLong("duration");
                        // distance comes as a string and is parsed here; an item that fails to
                        // parse ends the loop, and the winners saved before it stay stored.
                        float distance = Float.parseFloat(jsonItem.getString("distance"));
                        int rank = jsonItem.getInt("rank");

                        Winner winner = new Winner();
                        winner.setFbName(f_name);
                        winner.setcKal(cKal);
                        winner.setDuration(duration);
                        winner.setDistance(distance);
                        // Each winner is stamped with the time of this fetch, not with a time from
                        // the reply.
                        winner.setDate(new Date());
                        winner.setFbId(f_id);
                        winner.setRank(rank);
                        dataManager.createNewWinner(winner);

                        Log.d(TAG, "f_id " + f_id);
                        Log.d(TAG, "f_name " + f_name);
                        Log.d(TAG, "cKal " + cKal);
                        Log.d(TAG, "duration " + duration);
                        Log.d(TAG, "distance " + distance);
                        Log.d(TAG, "rank " + rank);

                        // Only the entry whose f_id matches the stored user id updates the saved
                        // position; if no entry matches, the earlier position stays.
                        if (f_id.equals(prefManager.getUserFacebookId())) {
                            prefManager.setCurrentPosition(rank);
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The last-updated time changes only after a leaderboard has been
                            // parsed and stored, and it is formatted with
                            // Constants.dateTimeFormat.
                            prefManager.setLastUpdated(Constants.dateTimeFormat.format(new Date()));
                            mLastUpdated.setText("" + prefManager.getLastUpdated());

                            List<Winner> mListWinners = dataManager.getAllWinners();
                            // A new adapter is set on each load; it is given only the activity.
                            recyclerView.setAdapter(new ChallengeWinnerAdapter(getActivity()));

                            // The slots are filled by list index, 0 to 2; with two stored winners,
                            // for example, the third name and picture keep whatever they showed
                            // before.
                            if (dataManager.getAllWinners().size() >= 1) {
                                winnerName.setText("" + mListWinners.get(0).getFbName());
                                Picasso.with(getActivity()).load(getFacebookImageUrl(mListWinners.get(0).getFbId())).into(winnerPicture);
                            }
                            if (dataManager.getAllWinners().size() >= 2) {
                                secondPrizeName.setText("" + mListWinners.get(1).getFbName());
                                Picasso.with(getActivity()).load(getFacebookImageUrl(mListWinners.get(1).getFbId())).into(secondPrizePicture);
                            }
                            if (dataManager.getAllWinners().size() >= 3) {
                                thirdPrizeName.setText("" + dataManager.getAllWinners().get(2).getFbName());
                                Picasso.with(getActivity()).load(getFacebookImageUrl(mListWinners.get(2).getFbId())).into(thirdPrizePicture);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null once the fragment is detached; then there is no screen to tell.
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the challenge's total attendance and saves it; unlike runLeaderBoard it sends no
     * access token and does not show the dialog, though its paths dismiss it.
     */
    public void runChallengeInfo() throws Exception {

        StringBuilder url = new StringBuilder();
        url.append(SERVICE_URL);
        url.append(REST_URL);
        url.append(SERVICE_CHALLENGE_INFO);
        Request request = new Request.Builder()
                .url(url.toString())
                .build();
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
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_with_challenge), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {

                    System.out.println("onResponse");

                    // As in runLeaderBoard, a non-success reply throws to skip parsing, and the
                    // catch below posts a second message.
                    if (!response.isSuccessful()) {
                        response.close();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        });
                        throw new IOException("Unexpected code " + response);
                    }

                    final String resp = response.body().string();
                    System.out.println("resp " + resp);
                    final JSONObject jsonObj = new JSONObject(resp);

                    // The reply is a JSON object whose code field selects the case: the two listed
                    // error codes produce a message that includes the code, and any other code
                    // goes on to read total_count.
                    final int code = jsonObj.getInt("code");
                    Log.d(TAG, "code " + code);
                    if (code == ERROR_CODE_DATABASE_CONNECTION || code == ERROR_CODE_EMPTY_FIELD) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error_with_code, code),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // total_count is read as a string and saved before it is
                                    // shown; if the field is missing, the catch below keeps the
                                    // earlier saved count.
                                    String total_count = jsonObj.getString("total_count");
                                    prefManager.setAllAttendancies(total_count);
                                    progressDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    progressDialog.dismiss();
                                }
                                // Runs in both outcomes, so the view always shows the saved count,
                                // new or old.
                                mTotalCount.setText("" + prefManager.getAllAttendancies());

                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Redraws every view from stored data only: the saved last-updated text and count from
     * PrefManager and the winners from DataManager. It is called from onCreateView, from onResume
     * after a pause and after a failed leaderboard request.
     */
    private void offlineData() {
        Log.d(TAG, "Offline Data");
        mLastUpdated.setText(prefManager.getLastUpdated());
        mTotalCount.setText("" + prefManager.getAllAttendancies());
        recyclerView.setAdapter(new ChallengeWinnerAdapter(getActivity()));

        // Each slot is filled only when the list has at least that many winners, so an empty store
        // leaves all three slots as they were.
        if (dataManager.getAllWinners().size() >= 1) {
            winnerName.setText("" + dataManager.getAllWinners().get(0).getFbName());
            loadWinnerImage(0, winnerPicture);
        }
        if (dataManager.getAllWinners().size() >= 2) {
            secondPrizeName.setText("" + dataManager.getAllWinners().get(1).getFbName());
            loadWinnerImage(1, secondPrizePicture);
        }
        if (dataManager.getAllWinners().size() >= 3) {
            thirdPrizeName.setText("" + dataManager.getAllWinners().get(2).getFbName());
            loadWinnerImage(2, thirdPrizePicture);
        }
    }

    /**
     * Loads the picture of the winner at the given list index; callers check the list size first,
     * and a failed load shows the profile_image drawable, which the loads in runLeaderBoard do not
     * set.
     */
    private void loadWinnerImage(int id, CircleImageView imageView) {
        Picasso.with(getActivity()).load(getFacebookImageUrl(dataManager.getAllWinners().get(id).getFbId()))
                .error(R.drawable.profile_image)
                .into(imageView);
    }

    /**
     * Puts the user id into the Graph API picture path and asks for the large size.
     */
    private String getFacebookImageUrl(String f_id) {
        return "https://graph.facebook.com/" + f_id + "/picture?type=large";
    }
}
