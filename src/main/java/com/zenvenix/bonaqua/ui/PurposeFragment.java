package com.zenvenix.bonaqua.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.utils.Constants;

/**
 * Shows the purpose chain. A row click is handled by the hosting activity's purposeRowOnClick
 * (android:onClick of purpose_row), which opens the share dialog of a won purpose.
 */
public class PurposeFragment extends Fragment implements Constants {

    String TAG = PurposeFragment.class.getName();
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.purpose_screen, container, false);
        Log.d(TAG, "onCreateView");

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // The list's own size does not depend on its rows, so RecyclerView can skip relayout of
        // itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A vertical list; the adapter decides the row order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // PurposeAdapter reads the purposes and their logs itself, once per view.
        recyclerView.setAdapter(new PurposeAdapter(getActivity()));

        return root;
    }
}
