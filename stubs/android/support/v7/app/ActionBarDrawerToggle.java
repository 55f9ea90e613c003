// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button
// opens and closes the drawer; framework icon only, no animation.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openRes;
    private final int closeRes;

    /** openRes and closeRes are string resources used as the button's content description. */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openRes, int closeRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openRes = openRes;
        this.closeRes = closeRes;
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActionBarDrawerToggle.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                        ActionBarDrawerToggle.this.drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        ActionBarDrawerToggle.this.drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
        }
    }

    /** Shows the navigation button with a description matching the drawer's state. */
    public void syncState() {
        if (toolbar == null) return;
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        boolean open = drawerLayout.isDrawerOpen(Gravity.START);
        // The description names the action the button performs next.
        toolbar.setNavigationContentDescription(activity.getString(open ? closeRes : openRes));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
