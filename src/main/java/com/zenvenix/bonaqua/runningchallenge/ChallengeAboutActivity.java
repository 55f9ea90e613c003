/*
 * Handles the join button of the challenge screen. A tap calls runRegisterUser, which shows the
 * progress dialog, posts the stored Facebook id and name as JSON and returns at once; the answer
 * arrives in an OkHttp callback, which either saves the access token and join flags and finishes
 * with a result, or shows an error toast. The client and dialog fields are shared by the click
 * handler, the callbacks and onDestroy. Every outcome, whether thrown before sending, a network
 * failure, a bad status, a bad reply or a non-success code, dismisses the dialog.
 */
package com.zenvenix.bonaqua.runningchallenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.CustomProgressDialog;
import com.zenvenix.bonaqua.utils.PrefManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Explains the running challenge and lets the user join it. Joining registers the stored Facebook
 * id and name with the challenge server and keeps the access token it answers. The caller gets
 * RESULT_OK with the boolean extra "result" true; back or up leaves without joining.
 */
public class ChallengeAboutActivity extends AppCompatActivity implements Constants {

    private static final String TAG = "ChallengeAboutActivity";
    private Context context;
    private PrefManager prefManager;
    /**
     * Null until the first join tap, which is why onDestroy checks it before cancelling.
     */
    private OkHttpClient client;
    /**
     * Shown at the start of each join attempt and dismissed on every path that ends it.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.menu_runningchallenge));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        prefManager = new PrefManager(this);
        progressDialog = new CustomProgressDialog(this);

        Button joinBtn = (Button) findViewById(R.id.joinBtn);
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Catches failures that happen before the request is queued, such as building
                    // the JSON or the request. The dialog is already showing by then, so it is
                    // dismissed here.
                    runRegisterUser();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen drops a pending join and its dialog, so later callbacks find nothing
        // to dismiss.
        progressDialog.dismiss();
        if (client != null) client.dispatcher().cancelAll();
    }

    /**
     * Posts {"f_id", "f_name"} to registeruser. The answer carries "code", "msg" and, on code 200,
     * "access_token". The callbacks run on an OkHttp thread, so UI work goes through
     * runOnUiThread.
     */
    public void runRegisterUser() throws Exception {
        progressDialog.show();
        // The three constants are joined with nothing between them, so any separators must already
        // be part of their values.
        StringBuilder url = new StringBuilder();
        url.append(SERVICE_URL);
        url.append(REST_URL);
        url.append(SERVICE_REGISTERUSER);

        JSONObject obj = new JSONObject();
        obj.put("f_id", prefManager.getUserFacebookId());
        obj.put("f_name", prefManager.getUserFacebookName());
        Log.d(TAG, "JSON: " + obj.toString());

        // JSON is the media type from Constants; the body is the object built above, sent as text.
        RequestBody body = RequestBody.create(JSON, obj.toString());
        Request request = new Request.Builder()
                .url(url.toString())
                .post(body)
                .build();
        // A new client is built on each tap, with the connect, write and read timeouts each set to
        // TIME_OUT seconds.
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
                // Cancelled by onDestroy: the screen is gone.
                if (call.isCanceled()) return;
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.error_with_challenge), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    System.out.println("onResponse");
                    // An HTTP status outside 200 to 299 closes the response and throws. The catch
                    // below turns that into the generic error toast, the same as a reply that
                    // cannot be parsed.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                    String resp = response.body().string();
                    System.out.println("resp " + resp);
                    final JSONObject jsonObj = new JSONObject(resp);
                    // getInt throws if "code" is missing or not a number, which leads to the
                    // generic error. optString gives an empty string for a missing "msg", which is
                    // only logged.
                    final int code = jsonObj.getInt("code");
                    final String msg = jsonObj.optString("msg");
                    Log.d(TAG, "code " + code + " msg " + msg);
                    if (code == RESPONSE_CODE_SUCCESS) {
                        // Read before touching the preferences, so a reply without a token
                        // leaves the user not joined.
                        final String accessToken = jsonObj.getString("access_token");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                // The token and both flags are written on the UI thread before
                                // finish(), so they are in place when the caller handles the
                                // result.
                                prefManager.setAccessToken(accessToken);
                                prefManager.setIsJoined(true);
                                prefManager.setIsInit(true);
                                Toast.makeText(context, getResources().getString(R.string.success), Toast.LENGTH_LONG).show();
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("result", true);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                // The server's code is put into the message. For example, a reply
                                // with code 400 shows error_with_code formatted with 400.
                                Toast.makeText(context, getResources().getString(R.string.error_with_code, code), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Reached for the bad-status IOException, JSON parse errors and a missing
                    // access_token. No preferences have been changed on these paths.
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
}
