/*
 * Feeds a RecyclerView with advice rows read once, in the constructor, from
 * DataManager.getAllAdvices. onCreateViewHolder inflates a row, and its ViewHolder finds the text,
 * row layout and image views a single time. onBindViewHolder then fills those views from the
 * advice at that position, applies the shared light typeface and resolves the icon by its drawable
 * name. The list is never reloaded afterwards, so the row count and contents stay as they were
 * when the adapter was built.
 */
package com.zenvenix.bonaqua.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.db.DataManager;
import com.zenvenix.bonaqua.entities.Advice;
import com.zenvenix.bonaqua.utils.Constants;

import java.util.List;

/**
 * AdviceAdapter
 *
 */
public class AdviceAdapter extends RecyclerView.Adapter<AdviceAdapter.ViewHolder> {

    String TAG = AdviceAdapter.class.getName();

    /**
     * Keeps the row's child views so that each bind reuses them instead of searching the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView content;
        public LinearLayout adviceRow;
        public ImageView image;

        public ViewHolder(View v){
            super(v);
            content = (TextView)v.findViewById(R.id.content);
            adviceRow = (LinearLayout)v.findViewById(R.id.adviceRow);
            image = (ImageView)v.findViewById(R.id.image);
        }
    }

    private List<Advice> mList;
    private Context context;
    private CallbackManager callbackManager;
    private Typeface roboto_light;



    /**
     * Reads every advice and creates the typeface once; every row bound later shares that single
     * typeface.
     */
    public AdviceAdapter(final Context context){
        this.context = context;
        DataManager dataManager = new DataManager(context);
        mList = dataManager.getAllAdvices();
        callbackManager = CallbackManager.Factory.create();
        roboto_light = Typeface.createFromAsset(context.getAssets(), Constants.ROBOTO_LIGHT);

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.advice_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Advice advice = mList.get(position);
        // Appending an empty string turns the content into a String for setText whatever its type;
        // a null value shows as the text "null".
        holder.content.setText(advice.getContent() + "");
        holder.content.setTypeface(roboto_light);
        // The row layout takes the advice's id in place of its layout id, so the view carries the
        // stored advice's identity.
        holder.adviceRow.setId(advice.getId());


        // Icon is looked up by its drawable name; a missing one is ignored
        try{
            // A bad or empty icon name makes getIdentifier return 0, getDrawable then throws, and
            // the row shows no icon.
            Resources r = context.getResources();
            int id = r.getIdentifier(advice.getIcon(), "drawable", context.getPackageName());
            Drawable d = context.getResources().getDrawable(id) ;
            holder.image.setBackgroundDrawable(d);
        }catch(Exception e){
            // Rows are recycled, so clearing the background here stops a row whose icon lookup
            // fails from keeping the previous advice's icon.
            holder.image.setBackgroundDrawable(null);
        }

    }




    @Override
    public int getItemCount() {
        // The count comes from the list read in the constructor and does not follow later database
        // changes.
        return mList.size();
    }



}
