// Stand-in for the design library's NavigationView: a scrolling column with the header layout
// (app:headerLayout) and one text row per visible item of the menu (app:menu, no submenus).
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends FrameLayout {

    /** Told when a menu row is clicked; returning true marks a checkable item checked. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final LinearLayout column;
    private View header;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        // Touches on the open drawer must not reach the content below it.
        setClickable(true);
        ScrollView scroll = new ScrollView(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int headerRes = referenceAttr(context, attrs, "headerLayout");
        if (headerRes != 0) {
            header = LayoutInflater.from(context).inflate(headerRes, column, false);
            column.addView(header);
        }
        Menu menu = new PopupMenu(context, this).getMenu();
        int menuRes = referenceAttr(context, attrs, "menu");
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
            addRows(menu);
        }
    }

    /**
     * Reads a reference attribute of the app's own (res-auto) namespace through the attr id that
     * the app's res/values/attrs.xml declares.
     */
    private static int referenceAttr(Context context, AttributeSet attrs, String name) {
        int attrId = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || attrId == 0) return 0;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int res = a.getResourceId(0, 0);
        a.recycle();
        return res;
    }

    private void addRows(Menu m) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        for (int i = 0; i < m.size(); i++) {
            final MenuItem item = m.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            row.setId(item.getItemId());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * density));
            row.setPadding(pad, 0, pad, 0);
            column.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item)
                            && item.isCheckable()) {
                        item.setChecked(true);
                    }
                }
            });
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The header inflated from app:headerLayout (there is only index 0). */
    public View getHeaderView(int index) {
        // The index is ignored and every index gives the header. The design library's view returns
        // null for an index past its headers.
        return header;
    }
}
