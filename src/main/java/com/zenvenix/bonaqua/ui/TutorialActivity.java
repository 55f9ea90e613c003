package com.zenvenix.bonaqua.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Tutorial, opened from the settings screen: shows ScreenSlidePageFragment pages 0 to 4 in turn.
 * A tap shows the next page; a tap on the last page closes the tutorial.
 */
public class TutorialActivity extends Activity {
    private static final int NUM_PAGES = 5;
    /**
     * Index of the page shown, from 0 to NUM_PAGES - 1. It is not saved, so a recreation starts
     * over at page 0.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no setContentView: pages go straight into android.R.id.content, whose click
        // listener moves to the next page.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment: after page 4 the value reaches 5 and the tutorial closes instead
                // of showing a sixth page.
                if (++page < NUM_PAGES) {
                    showPage();
                } else {
                    finish();
                }
            }
        });
        showPage();
    }

    private void showPage() {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, ScreenSlidePageFragment.create(page))
                .commit();
    }
}
