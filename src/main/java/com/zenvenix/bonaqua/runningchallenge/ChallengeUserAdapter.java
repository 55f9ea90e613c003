/*
 * Binds a list of UserInfo entries to rows of the challenge_user_item layout, showing each entry's
 * distance with the meter unit and its date. The constructor stores the list as it is handed in
 * and the adapter never changes it, so getItemCount reports its size.
 */
package com.zenvenix.bonaqua.runningchallenge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.entities.UserInfo;
import com.zenvenix.bonaqua.utils.Utils;

import java.util.ArrayList;

public class ChallengeUserAdapter extends RecyclerView.Adapter<ChallengeUserAdapter.ViewHolder> {


    String TAG = ChallengeUserAdapter.class.getName();
    private Context context;
    private ArrayList<UserInfo> userInfos;

    /**
     * Looks up a row's views once when the row is inflated, so binding a recycled row only sets
     * text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout userLayout;
        public TextView distance, date;

        public ViewHolder(View v) {
            super(v);

            userLayout = (LinearLayout) v.findViewById(R.id.userLayout);
            distance = (TextView) v.findViewById(R.id.distance);
            date = (TextView) v.findViewById(R.id.date);
        }

    }

    public ChallengeUserAdapter(Context context, ArrayList<UserInfo> userInfos) {
        this.context = context;
        this.userInfos = userInfos;
    }

    @Override
    public ChallengeUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // applies its layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.challenge_user_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Distance goes through Utils.getFormattedValue and then gets the localized meter unit
        // appended.
        viewHolder.distance.setText(Utils.getFormattedValue(userInfos.get(position).getDistance()) + " " + context.getResources().getString(R.string.meter));
        // Concatenating with an empty string shows a null date as the text "null" instead of
        // throwing.
        viewHolder.date.setText(""  + userInfos.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return userInfos.size();
    }


}
