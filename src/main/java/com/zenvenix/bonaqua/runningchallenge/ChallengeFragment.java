package com.zenvenix.bonaqua.runningchallenge;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.utils.Constants;

/**
 * Running challenge screen: two tabs, the run tracker and the leaderboard, shown in a child
 * container. Tabs are hidden and shown rather than replaced, so a run keeps going (and is not
 * saved and stopped by ChallengeTrackFragment.onDestroyView) while the leaderboard is open. The
 * leaderboard is only created, and so only loaded, when its tab is first opened.
 */
public class ChallengeFragment extends Fragment implements Constants {

    private static final String TAG = "ChallengeFragment";
    private static final String TAG_TRACK = "track";
    private static final String TAG_WINNERS = "winners";
    private static final String STATE_TAB = "tab";

    private TextView trackTab, winnersTab;
    private Fragment trackFragment, winnersFragment;
    /**
     * 0 is the tracker and 1 the leaderboard; the value survives recreation through STATE_TAB.
     */
    private int currentTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.challenge_screen, container, false);
        Log.d(TAG, "onCreateView");
        Typeface roboto_light = Typeface.createFromAsset(getActivity().getAssets(), ROBOTO_LIGHT);

        trackTab = (TextView) rootView.findViewById(R.id.trackTab);
        winnersTab = (TextView) rootView.findViewById(R.id.winnersTab);
        trackTab.setTypeface(roboto_light);
        winnersTab.setTypeface(roboto_light);
        trackTab.setOnClickListener(tabOnClickListener);
        winnersTab.setOnClickListener(tabOnClickListener);

        // After a recreation the child fragment manager has restored both tabs already.
        FragmentManager fragmentManager = getChildFragmentManager();
        // Both are null on first creation, and showTab then adds only the fragment of the selected
        // tab.
        trackFragment = fragmentManager.findFragmentByTag(TAG_TRACK);
        winnersFragment = fragmentManager.findFragmentByTag(TAG_WINNERS);
        if (savedInstanceState != null) {
            // A missing key falls back to the tracker tab.
            currentTab = savedInstanceState.getInt(STATE_TAB, 0);
        }
        showTab(currentTab);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, currentTab);
    }

    View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than winnersTab counts as the tracker tab.
            showTab(v == winnersTab ? 1 : 0);
        }
    };

    /**
     * 0 shows the tracker, 1 the leaderboard; a tab's fragment is added on its first showing.
     */
    private void showTab(int tab) {
        currentTab = tab;
        // One transaction adds or shows the chosen tab and hides the other, so both are never
        // visible together.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (tab == 1) {
            if (winnersFragment == null) {
                winnersFragment = new ChallengeWinnersFragment();
                // A newly added fragment is visible already, so no show call is needed.
                transaction.add(R.id.challenge_content, winnersFragment, TAG_WINNERS);
            } else {
                transaction.show(winnersFragment);
            }
            // The tracker may not exist yet, e.g. after a recreation on the leaderboard tab, so it
            // is hidden only if it was created.
            if (trackFragment != null) {
                transaction.hide(trackFragment);
            }
        } else {
            if (trackFragment == null) {
                trackFragment = new ChallengeTrackFragment();
                transaction.add(R.id.challenge_content, trackFragment, TAG_TRACK);
            } else {
                transaction.show(trackFragment);
            }
            if (winnersFragment != null) {
                transaction.hide(winnersFragment);
            }
        }
        // commit runs later on the main thread, while the tab colours below change at once.
        transaction.commit();

        // The selected tab is drawn in the primary colour, the other one plain.
        TextView selected = tab == 1 ? winnersTab : trackTab;
        TextView other = tab == 1 ? trackTab : winnersTab;
        selected.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        selected.setTextColor(getResources().getColor(R.color.white));
        other.setBackgroundColor(getResources().getColor(R.color.transparent));
        other.setTextColor(getResources().getColor(R.color.textMain));
    }
}
