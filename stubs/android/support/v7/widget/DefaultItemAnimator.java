// Stand-in for the support library's DefaultItemAnimator: RecyclerView's stand-in does not
// animate, so this is only kept.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
