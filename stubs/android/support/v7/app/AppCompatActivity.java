// Stand-in for the support library's AppCompatActivity: hands the support action bar on to the
// framework one (the activity needs a NoActionBar framework theme for setSupportActionBar).
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class AppCompatActivity extends Activity {

    /** Makes the toolbar this activity's framework action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The framework action bar, or null before setSupportActionBar without a decor action bar. */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /** Called when the home/up item is selected; finishes the activity by default. */
    public boolean onSupportNavigateUp() {
        // AppCompat instead opens the declared parent activity, and returns false when there is
        // none.
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return onSupportNavigateUp();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
