/*
 * Lists every stored challenge winner, loading the whole list from DataManager once in the
 * constructor. Each row shows rank, name, distance, duration and the Facebook profile picture. A
 * progress bar is scaled against the first winner's distance and uses a separate drawable for the
 * signed-in user's own row. The list is not reloaded after construction, so showing changed data
 * needs a new adapter.
 */
package com.zenvenix.bonaqua.runningchallenge;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Winner;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.PrefManager;
import com.zenvenix.bonaqua.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChallengeWinnerAdapter extends RecyclerView.Adapter<ChallengeWinnerAdapter.ViewHolder> {


    String TAG = ChallengeWinnerAdapter.class.getName();
    private Context context;
    private List<Winner> mList;
    private Typeface roboto_light;
    private CallbackManager callbackManager;
    private PrefManager prefManager;
    /**
     * Percent of progress per meter. It stays 0 for an empty list, which leaves every bar empty.
     */
    private float progressPerMeter = 0;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout winnerLayout;
        public TextView position, fb_name, distance, duration;
        private CircleImageView fbProfileImage;
        public ProgressBar progress;

        public ViewHolder(View v) {
            super(v);

            position = (TextView) v.findViewById(R.id.position);
            fb_name = (TextView) v.findViewById(R.id.fb_name);
            distance = (TextView) v.findViewById(R.id.distance);
            duration = (TextView) v.findViewById(R.id.duration);
            fbProfileImage = (CircleImageView) v.findViewById(R.id.fb_profile_image);
            progress = (ProgressBar) v.findViewById(R.id.progress);
            winnerLayout = (LinearLayout) v.findViewById(R.id.winnerLayout);
        }

    }

    public ChallengeWinnerAdapter(Context context) {
        this.context = context;
        prefManager = new PrefManager(context);
        DataManager dataManager = new DataManager(context);
        mList = dataManager.getAllWinners();
        callbackManager = CallbackManager.Factory.create();
        roboto_light = Typeface.createFromAsset(context.getAssets(), Constants.ROBOTO_LIGHT);
        Log.d(TAG,"mList size: " + mList.size());
        // The first entry is treated as the leader whose distance fills the bar completely.
        if (mList.size() > 0) {
            // progress percent per meter, relative to the leader's distance
            progressPerMeter = 100/mList.get(0).getDistance();

        }
    }

    @Override
    public ChallengeWinnerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.challenge_winner_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final Winner winner = mList.get(position);

        // The row layout takes the winner's database id as its view id, so the row carries which
        // winner it shows.
        viewHolder.winnerLayout.setId(winner.getId());
        viewHolder.position.setText(winner.getRank() + ".");
        viewHolder.fb_name.setText(winner.getFbName());
        viewHolder.distance.setText(Utils.getFormattedValue(winner.getDistance()) + " " + context.getResources().getString(R.string.meter));
        // Duration is shown as stored, followed by the localized hour unit.
        viewHolder.duration.setText(winner.getDuration() + " " + context.getResources().getString(R.string.hour));

        final String fb_profile_url = "https://graph.facebook.com/" + winner.getFbId() + "/picture?type=large";
        Picasso.with(context).load(fb_profile_url).error(R.drawable.profile_image).into(viewHolder.fbProfileImage);

        // With a leader at 4000 m, progressPerMeter is 0.025. A 1999 m runner gets 49.975, which
        // the int cast truncates to 49.
        viewHolder.progress.setProgress((int)(progressPerMeter* winner.getDistance()));
        // The row is matched to the signed-in user by comparing Facebook ids with the one kept in
        // preferences.
        if (winner.getFbId().equals(prefManager.getUserFacebookId())) {
            // Both branches set a drawable, so a recycled row never keeps the previous winner's
            // color.
            viewHolder.progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.challenge_progress_me));
        } else {
            viewHolder.progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.challenge_progress));
        }


    }

    @Override
    public int getItemCount() {
        // Counts the list loaded in the constructor.
        return mList.size();
    }


}
