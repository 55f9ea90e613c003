package com.zenvenix.bonaqua.ui;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.DialogManager;

/**
 * Lists every stored advice. A row click is handled by the hosting activity's adviceRowOnClick
 * (android:onClick of advice_row); the sources control opens the sources dialog.
 */
public class AdviceFragment extends Fragment implements Constants {

    String TAG = AdviceFragment.class.getName();
    private RecyclerView recyclerView;
    private DialogManager dialogManager;
    private ShareDialog shareDialog;
    private Typeface roboto_light;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.advice_screen, container, false);
        Log.d(TAG, "onCreateView");

        // This fragment has its own DialogManager and ShareDialog, separate from the activity's,
        // and uses them only for the sources dialog.
        dialogManager = new DialogManager(getActivity());
        shareDialog = new ShareDialog(getActivity());
        roboto_light = Typeface.createFromAsset(getActivity().getAssets(), ROBOTO_LIGHT);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // The list's own size does not depend on its rows, so RecyclerView can skip relayout of
        // itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads all advices once, so a fresh view shows the current list.
        recyclerView.setAdapter(new AdviceAdapter(getActivity()));

        // The sources control is outside the list and always shown, whatever the adapter holds.
        TextView sources = (TextView) root.findViewById(R.id.sources);
        sources.setTypeface(roboto_light);
        sources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NOTHINGSELECTED makes the advice dialog show the source list instead of one
                // advice.
                dialogManager.dialogWithShare(ADVICESCREEN, NOTHINGSELECTED, shareDialog);
            }
        });

        return root;
    }
}
