/*
 * Supplies the cup grid with one cell per cup, showing its size and an icon found by drawable
 * name, plus a final cell that shows the add icon and label. Each cup cell's view id is set to the
 * cup id, which the activity's click handler reads to find the cup and which the recycling check
 * compares. getItem and getItemId return fixed values, so callers take cup data from the views or
 * from their own list.
 */
package com.zenvenix.bonaqua.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.entities.Cup;
import com.zenvenix.bonaqua.utils.Constants;

import java.util.List;

/**
 * Adapter Drink Water
 *
 */
public class DrinkWaterAdapter extends BaseAdapter{

    private Context context;
    private List<Cup> list;
    String TAG = DrinkWaterAdapter.class.getName();
    private Typeface roboto_light;

    public DrinkWaterAdapter(Context context, List<Cup> list) {
        this.context = context;
        this.list = list;
        Log.d(TAG, "cupSize " + list.size());
        roboto_light = Typeface.createFromAsset(context.getAssets(), Constants.ROBOTO_LIGHT);
    }

    @Override
    public int getCount() {
        // With an empty list the grid still shows the single add cell.
        return list.size() + 1; //+1 button for new cup
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled view is returned as is, without rebinding, so it is reused only when it was
        // built for this position's cup (its id; the add cell has none).
        if (convertView == null || convertView.getId() != (position < list.size() ? list.get(position).getId() : View.NO_ID)) {
            // Inflating with a null parent means the grid does not apply the cell root's layout
            // parameters from the XML.
            gridView = inflater.inflate(R.layout.drinkwater_cell, null);

            ImageView imageView = (ImageView)gridView.findViewById(R.id.icon);
            TextView textView = (TextView)gridView.findViewById(R.id.ml);

            textView.setTypeface(roboto_light);

            if(position < list.size()){
                Cup cup = list.get(position);
                // This id lets the recycling check above match the view to the cup, and lets the
                // activity look up the cup on click.
                gridView.setId(cup.getId());
                textView.setText(cup.getMl() + " " + context.getResources().getString(R.string.ml));

                Resources r = context.getResources();
                int id = r.getIdentifier(cup.getIcon(), "drawable", context.getPackageName());


                Drawable d = context.getResources().getDrawable(id) ;
                if(d != null){
                    imageView.setBackgroundDrawable(d);
                }
            }else{
                // The add cell sets the image, while cup cells set the background, so the two
                // icons are drawn in different layers of the ImageView.
                imageView.setImageResource(R.drawable.add);
                textView.setText(context.getResources().getString(R.string.addCup));
            }




        } else {
            // The view is reused unchanged because its id already matched this position's cup, so
            // its text and icon are already correct.
            gridView = convertView;
        }

        return gridView;
    }
}
