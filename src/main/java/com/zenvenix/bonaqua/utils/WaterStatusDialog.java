/*
 * Shows a dialog with no title bar whose background, icon, title and message are chosen by the
 * status passed to the constructor, matched against WATER_STATUS_GOOD, WATER_STATUS_WARNING and
 * WATER_STATUS_STOP. onCreate inflates the layout, loads the two typefaces from assets and styles
 * the views, and it runs when the dialog is first shown, so status must be set before then.
 * Pressing the OK button cancels the dialog.
 */
package com.zenvenix.bonaqua.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenix.bonaqua.R;

public class WaterStatusDialog extends Dialog implements View.OnClickListener, Constants {

    public Context context;
    /**
     * Read only in onCreate, so changing it after the dialog has been created does not restyle it.
     */
    public int status = 0;

    private Typeface mogulPopularScript;
    private Typeface roboto_light;

    public WaterStatusDialog(Context context, int status) {
        super(context);
        this.context = context;
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_waterstatus);

        RelativeLayout bg = (RelativeLayout) findViewById(R.id.bg);
        TextView title = (TextView) findViewById(R.id.title);
        TextView content = (TextView) findViewById(R.id.content);
        TextView congratsMsg = (TextView) findViewById(R.id.congratsMsg);
        RelativeLayout icon = (RelativeLayout) findViewById(R.id.icon);
        LinearLayout bg_footer = (LinearLayout) findViewById(R.id.bg_footer);

        // Both typefaces are loaded from the asset paths in Constants each time the dialog is
        // created.
        this.mogulPopularScript = Typeface.createFromAsset(context.getAssets(), MOGUL_PopularScript);
        this.roboto_light = Typeface.createFromAsset(context.getAssets(), ROBOTO_LIGHT);

        Button ok = (Button) findViewById(R.id.ok);
        ok.setTypeface(this.roboto_light);
        ok.setOnClickListener(this);

        // Window animations come from the PauseDialog style, and the transparent window background
        // leaves only the layout's own backgrounds visible.
        getWindow().getAttributes().windowAnimations = R.style.PauseDialog;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // A status that matches none of the three constants leaves every view as the layout
        // declares it.
        if (status == WATER_STATUS_GOOD) {
            bg.setBackgroundResource(R.drawable.water_good_status_bg);
            title.setTextColor(context.getResources().getColor(R.color.textMain));
            title.setText(context.getResources().getString(R.string.congrats_content));
            title.setTextSize(16f);
            title.setTypeface(this.roboto_light);
            icon.setBackgroundResource(R.drawable.water_good_status_icon);

            // The icon gets a fixed size of 500 by 420 pixels and an 80 pixel top margin. These
            // LinearLayout params take effect only if the icon's parent is a LinearLayout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(500, 420);
            lp.setMargins(0, 80, 0, 0);
            icon.setLayoutParams(lp);

            congratsMsg.setText(context.getResources().getString(R.string.congrats));
            congratsMsg.setTypeface(this.mogulPopularScript);
            // Only the good status fills congratsMsg and shows the footer; the other branches
            // leave both as the layout defines them.
            bg_footer.setVisibility(View.VISIBLE);
        } else if (status == WATER_STATUS_WARNING) {
            bg.setBackgroundResource(R.drawable.water_warning_status_bg);
            title.setText(context.getResources().getString(R.string.warning));
            title.setTypeface(this.mogulPopularScript);
            content.setText(context.getResources().getString(R.string.warning_content));
            icon.setBackgroundResource(R.drawable.water_warning_status_icon);
            content.setTypeface(this.roboto_light);
        } else if (status == WATER_STATUS_STOP) {
            bg.setBackgroundResource(R.drawable.water_stop_status_bg);
            title.setText(context.getResources().getString(R.string.stop));
            title.setTypeface(this.mogulPopularScript);
            icon.setBackgroundResource(R.drawable.water_stop_status_icon);
            content.setText(context.getResources().getString(R.string.stop_content));
            content.setTypeface(this.roboto_light);
        }
    }

    @Override
    public void onClick(View view) {
        // cancel dismisses the dialog and notifies any cancel listener.
        cancel();
    }
}
