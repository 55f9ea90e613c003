// Stand-in for the support library's RecyclerView: a vertical scrolling list that creates and
// binds one ViewHolder per item (no recycling); layout manager and animator change nothing.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    /** Supplies the rows; every notify call rebuilds the whole list. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.rebuild();
        }
    }

    /** One row's view. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }

    private final LinearLayout column;
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = adapter;
        if (adapter != null) adapter.recyclerView = this;
        rebuild();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setItemAnimator(ItemAnimator itemAnimator) {
    }

    /** Rows are never resized by the list, so the hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    private void rebuild() {
        column.removeAllViews();
        if (adapter != null) addRows(adapter);
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> a) {
        for (int i = 0; i < a.getItemCount(); i++) {
            // The parent is the inner column, not the RecyclerView itself as in the support
            // library.
            VH holder = a.onCreateViewHolder(column, 0);
            a.onBindViewHolder(holder, i);
            column.addView(holder.itemView);
        }
    }
}
