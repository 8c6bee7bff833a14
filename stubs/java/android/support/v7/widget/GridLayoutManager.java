// Stand-in for the support library's grid layout manager: tells a RecyclerView how many items go in a row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // Unchecked here; the real class throws for a span count below 1.
        this.spanCount = spanCount;
    }
}
