// Stand-in for the support library's LinearLayoutManager: RecyclerView's stand-in always lays
// out a vertical list, so this only marks that choice.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
