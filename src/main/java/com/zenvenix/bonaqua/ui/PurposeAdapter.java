/*
 * Lists every purpose as a row of a vertical timeline, with connector lines above and below each
 * icon. Purposes are read once from DataManager in the constructor. Each bind resets the recycled
 * row, then looks up that purpose's latest log. With no log the row stays at its defaults. A log
 * with fewer days remaining than the purpose's days marks it started and switches to the achieved
 * icon. Zero remaining marks it completed. The row view's id is set to the purpose id so
 * PurposeActivity's click handler can find the matching log.
 */
package com.zenvenix.bonaqua.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Purpose;
import com.zenvenix.bonaqua.entities.PurposeLog;
import com.zenvenix.bonaqua.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PurposeAdapter extends RecyclerView.Adapter<PurposeAdapter.ViewHolder> {
    String TAG = PurposeAdapter.class.getName();
    private DataManager dataManager;
    private List<Purpose> mList;
    private List<PurposeLog> mLogList;
    private android.content.Context context;
    private Typeface roboto_light;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CircleImageView image;
        public TextView content;
        public TextView statusIndicator;
        public LinearLayout purposeRowView;
        public CircleImageView correct;
        public ImageView lineTop;
        public ImageView lineBottom;

        public ViewHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.title);
            content = (TextView)v.findViewById(R.id.content);
            statusIndicator = (TextView)v.findViewById(R.id.statusIndicator);
            purposeRowView =(LinearLayout)v.findViewById(R.id.purposeRowView);
            image = (CircleImageView)v.findViewById(R.id.image);
            correct = (CircleImageView)v.findViewById(R.id.correct);
            lineTop = (ImageView)v.findViewById(R.id.lineTop);
            lineBottom = (ImageView)v.findViewById(R.id.lineBottom);

        }
    }


    public PurposeAdapter(android.content.Context context) {
        this.context = context;
        dataManager = new DataManager(context);
        // Read once; getItemCount and binding both use this list, so later database changes appear
        // only in a new adapter.
        mList = dataManager.getAllPurposes();
        mLogList = dataManager.getAllPurposeLog();
        // Loaded once from assets and shared by every row, instead of per bind.
        roboto_light = Typeface.createFromAsset(context.getAssets(),Constants.ROBOTO_LIGHT);
        Log.d(TAG, "list "+mList.size());

    }


    // Create new views (invoked by the layout manager)
    @Override
    public PurposeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purpose_row, parent, false);
        // There is one row layout, so viewType is ignored.
        PurposeAdapter.ViewHolder vh = new PurposeAdapter.ViewHolder(v);
        return vh;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PurposeAdapter.ViewHolder viewHolder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Purpose purpose = mList.get(position);
        String achievedExt = "";
        viewHolder.title.setText(purpose.getTitle()+"");
        viewHolder.title.setTypeface(roboto_light);
        viewHolder.content.setText(purpose.getContent()+"");
        viewHolder.content.setTypeface(roboto_light);
        viewHolder.statusIndicator.setTypeface(roboto_light);
        // The click handler in PurposeActivity reads this id back to look up the purpose's log.
        viewHolder.purposeRowView.setId(purpose.getId());
        viewHolder.image.setBorderColor(context.getResources().getColor(android.R.color.transparent));
        // Holders are reused, so the row's other marks start from the layout's defaults and only
        // the first and last rows hide a line.
        viewHolder.title.setTextColor(context.getResources().getColor(android.R.color.black));
        viewHolder.statusIndicator.setVisibility(View.GONE);
        viewHolder.correct.setVisibility(View.GONE);
        viewHolder.lineTop.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
        viewHolder.lineBottom.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
        // With 5 purposes, position 0 hides its top line and position 4 hides its bottom line, so
        // the timeline has no dangling ends.
        viewHolder.lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        viewHolder.lineBottom.setVisibility(position == mList.size()-1 ? View.INVISIBLE : View.VISIBLE);
        // A null log leaves the defaults set above.
        PurposeLog pLog = dataManager.getLastPurposeLogById(purpose.getId());
        if (pLog != null) {
            int daysRemaining = pLog.getDaysRemaining();
            // For a purpose with 21 days, a log with 21 remaining skips this block, while 14
            // remaining selects the achieved icon and shows the daysRemaining text.
            if (purpose.getDays() > daysRemaining) {
                achievedExt = Constants.ACHIEVED;
                // Zero remaining is the completed case handled in the else branch.
                if (daysRemaining != 0) {
                    Log.d(TAG, "p: " + pLog.getId() + " d: " + daysRemaining);
                    viewHolder.statusIndicator.setVisibility(View.VISIBLE);
                    viewHolder.statusIndicator.setText(daysRemaining + " " + context.getResources().getString(R.string.daysRemaining));

                } else {
                    // Completed rows get the primary title color, the log date, the check mark, a
                    // weightNormal icon border and the "won" text with the purpose's day count.
                    viewHolder.title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    viewHolder.statusIndicator.setVisibility(View.VISIBLE);
                    viewHolder.statusIndicator.setText("" + Constants.dateFormat.format(pLog.getDate()));
                    viewHolder.correct.setVisibility(View.VISIBLE);
                    viewHolder.image.setBorderColor(context.getResources().getColor(R.color.weightNormal));
                    viewHolder.content.setText("" + context.getResources().getString(R.string.won, purpose.getDays()));
                    // Colours the line below a completed purpose; the next row's top line is
                    // coloured to match further down.
                    viewHolder.lineBottom.setBackgroundColor(context.getResources().getColor(R.color.weightNormal));
                }
            }
        }

        try {
            // The drawable name is the purpose's icon name, with Constants.ACHIEVED appended once
            // started. getIdentifier returns 0 for an unknown name, and getDrawable(0) throws. The
            // catch then leaves whatever image the recycled holder already had.
            int icon = context.getResources().getIdentifier(purpose.getIcon()+achievedExt, "drawable", context.getPackageName());
            Drawable image = context.getResources().getDrawable(icon);
            viewHolder.image.setImageDrawable(image);
        }catch (Exception e){}

        // Looks at the purpose whose id is one less. When ids run consecutively in list order,
        // this matches the previous row's coloured bottom line. If that purpose has no log, the
        // NullPointerException is caught and the gray set above stays.
        if(purpose.getId() > 0) {
            try {
                if (dataManager.getLastPurposeLogById(purpose.getId()-1).getDaysRemaining() == 0) {
                    viewHolder.lineTop.setBackgroundColor(context.getResources().getColor(R.color.weightNormal));
                }
            }catch(NullPointerException e){
            }

        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Size of the list loaded in the constructor.
        return mList.size();
    }
}
