/*
 * Shows the user's profile: name, weight, height, an avatar, earned rewards and statistics drawn
 * from all person logs. Tapping the avatar starts a Facebook login. On success, a Graph "me"
 * request returns the id, name and link, which are saved in PrefManager. The large profile picture
 * is then loaded through Picasso into target, which shows it and writes it as a JPEG under the
 * person's name on external storage. onCreate reads that same file on later visits to show the
 * avatar. onActivityResult must pass results to callbackManager for the login callback to run at
 * all. Each purpose log with zero days remaining adds a reward icon, and tapping it opens the
 * share dialog for that purpose.
 */
package com.zenvenix.bonaqua.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.Purpose;
import com.zenvenix.bonaqua.entities.PurposeLog;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.DialogManager;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements Constants {

    String TAG = ProfileActivity.class.getName();
    private DataManager dataManager;
    private DialogManager dialogManager;
    private CallbackManager callbackManager;
    /**
     * Filled in onCreate with the purpose for each purpose log whose countdown reached 0.
     */
    private ArrayList<Purpose> purposes;
    /**
     * Ends up holding the last reward from the loop. The click handlers use the view id instead of
     * this field.
     */
    private Purpose purpose;
    private PrefManager prefManager;
    /**
     * Kept so the anonymous listeners and callbacks below can reach the activity and its context.
     */
    private Activity activity;
    private Context context;
    private Typeface roboto_light;
    TextView name;
    TextView weight;
    TextView height;
    TextView noRewards;
    LinearLayout rewardContainer;
    CircleImageView profile_image;
    TextView firstDateDayLabel;
    TextView firstDateDay;
    TextView allWaterSizeLabel;
    TextView allWaterSize;
    TextView avgWaterSizeLabel;
    TextView avgWaterSize;
    TextView maxWeightLabel;
    TextView maxWeight;
    TextView minWeightLabel;
    TextView minWeight;

    private ShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_screen);

        context = this;
        activity = this;
        prefManager = new PrefManager(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The SDK is initialised before the CallbackManager is created and the LoginManager is
        // used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Login results reach this callback only through callbackManager, which onActivityResult
        // feeds.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Log.d(TAG, "login Result " + loginResult);
                        // The request runs asynchronously once executeAsync is called, and
                        // onCompleted receives the JSON fields requested below.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        Log.d(TAG, "object " + object);
                                        Log.d(TAG, "response " + response);
                                        try {
                                            // getString throws when a key is absent. A response
                                            // without "link" therefore leaves all three values
                                            // unsaved and loads no picture.
                                            String id = object.getString("id");
                                            String name = object.getString("name");
                                            String link = object.getString("link");

                                            prefManager.setUserFacebookId(id);
                                            prefManager.setUserFacebookName(name);
                                            prefManager.setUserFacebookLink(link);

                                            Toast.makeText(context, "id " + id + ",name " + name + ", link " + link, Toast.LENGTH_SHORT).show();
                                            Log.d(TAG, "id " + id + ",name " + name + ", link " + link);
                                            // The Graph API picture URL for this user id, asking
                                            // for the large size.
                                            String SRC_IMAGE = "https://graph.facebook.com/" + id + "/picture?type=large";
                                            // Picasso keeps only a weak reference to a Target.
                                            // Holding target in a field keeps it alive until the
                                            // bitmap arrives.
                                            Picasso.with(context)
                                                    .load(SRC_IMAGE)
                                                    .into(target);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Limits the response to the three keys read in onCompleted.
                        parameters.putString("fields", "id,name,link");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                });
        dataManager = new DataManager(this);
        dialogManager = new DialogManager(this);

        roboto_light = Typeface.createFromAsset(getAssets(), ROBOTO_LIGHT);
        //Initialize
        name = (TextView) findViewById(R.id.name);
        name.setTypeface(roboto_light);
        name.setText(dataManager.getPerson().getName());

        weight = (TextView) findViewById(R.id.weight);
        weight.setTypeface(roboto_light);
        weight.setText(dataManager.getDailyPersonLog().getWeight() + getResources().getString(R.string.kg));

        height = (TextView) findViewById(R.id.height);
        height.setTypeface(roboto_light);
        height.setText(dataManager.getPerson().getHeight() + getResources().getString(R.string.sm));

        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks only for the public_profile permission. The result comes back through
                // onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(
                        activity,
                        Arrays.asList("public_profile"));
            }
        });
        noRewards = (TextView) findViewById(R.id.noRewards);
        noRewards.setTypeface(roboto_light);

        TextView changeAvatar = (TextView) findViewById(R.id.changeAvatar);
        changeAvatar.setTypeface(roboto_light);

        // Same path that target writes to: the external storage root followed by the person's
        // name. If no file is there, decodeFile returns null, the gender default avatar is used
        // and the "change avatar" label stays visible.
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/" + dataManager.getPerson().getName());
        if (bitmap == null) {
            if (dataManager.getPerson().getGender() == MALE) {
                profile_image.setBackgroundResource(R.drawable.user_avatar_male_change);
            } else {
                profile_image.setBackgroundResource(R.drawable.user_avatar_female_change);
            }
        } else {
            changeAvatar.setVisibility(View.GONE);
            profile_image.setImageBitmap(bitmap);
        }


        firstDateDay = (TextView) findViewById(R.id.firstDateDay);
        // Shows the date of the first entry of getAllPersonLog, formatted with dateFormat. An
        // empty log list would throw here.
        firstDateDay.setText(dateFormat.format(dataManager.getAllPersonLog().get(0).getDate()) + "");
        firstDateDay.setTypeface(roboto_light);

        allWaterSize = (TextView) findViewById(R.id.allWaterSize);
        allWaterSize.setTypeface(roboto_light);

        avgWaterSize = (TextView) findViewById(R.id.avgWaterSize);
        avgWaterSize.setTypeface(roboto_light);

        maxWeight = (TextView) findViewById(R.id.maxWeight);
        maxWeight.setTypeface(roboto_light);

        minWeight = (TextView) findViewById(R.id.minWeight);
        minWeight.setTypeface(roboto_light);
        firstDateDayLabel = (TextView) findViewById(R.id.firstDateDayLabel);
        firstDateDayLabel.setTypeface(roboto_light);

        allWaterSizeLabel = (TextView) findViewById(R.id.allWaterSizeLabel);
        allWaterSizeLabel.setTypeface(roboto_light);
        avgWaterSizeLabel = (TextView) findViewById(R.id.avgWaterSizeLabel);
        avgWaterSizeLabel.setTypeface(roboto_light);
        maxWeightLabel = (TextView) findViewById(R.id.maxWeightLabel);
        maxWeightLabel.setTypeface(roboto_light);
        minWeightLabel = (TextView) findViewById(R.id.minWeightLabel);
        minWeightLabel.setTypeface(roboto_light);
        rewardContainer = (LinearLayout) findViewById(R.id.rewardContainer);

        purposes = new ArrayList<>();
        for (PurposeLog purposeLog : dataManager.getAllPurposeLog()) {
            // A purpose log whose countdown has reached 0 counts as an earned reward.
            if (purposeLog.getDaysRemaining() == 0) {
                purposes.add(dataManager.getPurpose(purposeLog.getPurposeId()));
            }
        }

        if (purposes.size() != 0) {
            noRewards.setVisibility(View.GONE);
        }

        shareDialog = new ShareDialog(this);


        // One circular view per reward. The view id is set to the purpose id so the click handler
        // can pass it to dialogWithShare.
        CircleImageView[] imageViews = new CircleImageView[purposes.size()];
        for (int i = 0; i < purposes.size(); i++) {
            purpose = purposes.get(i);
            imageViews[i] = new CircleImageView(this);
            Drawable d = getResources().getDrawable(getResources().getIdentifier(purpose.getIcon() + ACHIEVED, "drawable", getPackageName()));
            imageViews[i].setId(purpose.getId());
            imageViews[i].setBackgroundDrawable(d);
            // Layout parameters are in pixels: 80 by 80, with a 10 pixel left margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
            lp.setMargins(10, 0, 0, 0);
            imageViews[i].setLayoutParams(lp);
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogManager.dialogWithShare(PURPOSESCREEN, view.getId(), shareDialog);
                }
            });
            rewardContainer.addView(imageViews[i]);
        }

        float allWaterSizeValue = 0;
        List<Float> weightLog = new ArrayList<>();
        // Sums the current water of every log and collects every weight for the min and max below.
        for (PersonLog personLog : dataManager.getAllPersonLog()) {
            allWaterSizeValue += personLog.getCurrentWaterLitre();
            weightLog.add(personLog.getWeight());
        }
        allWaterSize.setText(allWaterSizeValue / ML + "");
        // The average is the total divided by the number of logs, then by ML. For example, logs of
        // 1500, 2000 and 2500 give 6000 / 3 = 2000 before the division by ML.
        avgWaterSize.setText(allWaterSizeValue / dataManager.getAllPersonLog().size() / ML + "");
        // Collections.max and min throw on an empty list. The list has one weight per person log,
        // the same logs whose first entry was read above.
        float maxWeightValue = Collections.max(weightLog);
        float minWeightValue = Collections.min(weightLog);
        maxWeight.setText(maxWeightValue + "");
        minWeight.setText(minWeightValue + "");


    }

    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // The file is written on a background thread while the bitmap is shown on the calling
            // thread right away. The JPEG at quality 75 replaces any avatar already saved under
            // that name.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + dataManager.getPerson().getName());
                    try {
                        file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                        ostream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            profile_image.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this call the Facebook login result never reaches the callback registered in
        // onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "data " + data);
        Log.d(TAG, "resultCode " + resultCode);
    }

}
