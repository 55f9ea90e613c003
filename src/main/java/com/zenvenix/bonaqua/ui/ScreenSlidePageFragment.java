package com.zenvenix.bonaqua.ui;

import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvenix.bonaqua.R;
import com.zenvenix.bonaqua.utils.Constants;

/**
 * A fragment representing a single tutorial page: an image and a text chosen by the page number.
 */
public class ScreenSlidePageFragment extends Fragment{
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Tutorial texts, indexed by page number 0 to 4.
     */
    private String[] contents;

    private Typeface roboto_light;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static ScreenSlidePageFragment create(int pageNumber) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ScreenSlidePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was not built through create(), since getArguments() is then
        // null.
        mPageNumber = getArguments().getInt(ARG_PAGE);
        // Named medium but loads the light font file.
        roboto_light = Typeface.createFromAsset(getActivity().getAssets(),Constants.ROBOTO_LIGHT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing an icon and text.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);
        contents = getActivity().getResources().getStringArray(R.array.screenslide_info);
        // Any failure, such as screenslide_info having fewer than five entries, is swallowed and
        // the page is returned with whatever the layout already shows.
        try {
            ImageView screenIcon = (ImageView) rootView.findViewById(R.id.screen_icon);
            TextView textView = ((TextView) rootView.findViewById(R.id.screen_text));
            textView.setTypeface(roboto_light);
            Drawable image;
            String content;
            // Pages 0 to 3 map to their own image and text; every other number, negative ones
            // included, shows the fifth.
            if (mPageNumber == 0) {
                 image = getResources().getDrawable(R.drawable.tutorial1);
                content = contents[0];
            } else if (mPageNumber == 1) {
                 image = getResources().getDrawable(R.drawable.tutorial2);
                content = contents[1];
            } else if (mPageNumber == 2) {
                 image = getResources().getDrawable(R.drawable.tutorial3);
                content = contents[2];
            } else if (mPageNumber == 3) {
                 image = getResources().getDrawable(R.drawable.tutorial4);
                content = contents[3];
            } else {
                 image = getResources().getDrawable(R.drawable.tutorial5);
                content = contents[4];
            }
            try {
                screenIcon.setImageDrawable(image);
            }catch (Exception e){}

            textView.setText(content);
        }catch (Exception e){}
        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }

}
