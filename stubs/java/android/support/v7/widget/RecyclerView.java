// Stand-in for the support library's recycler view: a vertical ScrollView that shows one item view per adapter
// position, laid out by its GridLayoutManager in rows of spanCount equal-width cells.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // Every item view has the same size here.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        fill();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.view = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
        }
        fill();
    }

    // Makes and binds one item view per adapter position, spanCount to a row.
    @SuppressWarnings("unchecked")
    private void fill() {
        rows.removeAllViews();
        holders.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 1;
        LinearLayout row = null;
        // Every item view is made and bound at once, with no recycling, unlike the real
        // RecyclerView, which makes only the views on screen.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (position % span == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(span);
                rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // viewType is always 0 here; the real RecyclerView passes getItemViewType(position).
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            ViewGroup.LayoutParams made = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, made != null ? made.height : LayoutParams.WRAP_CONTENT, 1f);
            if (made instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) made;
                cell.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            // Placed before the bind, so a bind that sets the item's height sets it on the params in use.
            row.addView(holder.itemView, cell);
            holders.add(holder);
            adapter.onBindViewHolder(holder, position);
        }
    }

    // Binds the items again, or makes them anew when the count changed.
    @SuppressWarnings("unchecked")
    private void refill() {
        if (holders.size() != adapter.getItemCount()) {
            fill();
            return;
        }
        for (int position = 0; position < holders.size(); position++) {
            adapter.onBindViewHolder(holders.get(position), position);
        }
        rows.requestLayout();
    }

    // Adapter: makes (onCreateViewHolder) and fills (onBindViewHolder) the item view of each position.
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public long getItemId(int position) {
            return -1;
        }

        // The data changed: redraws the items.
        public void notifyDataSetChanged() {
            if (view != null) {
                view.refill();
            }
        }
    }

    // Holds one item view.
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    // Places the item views.
    public abstract static class LayoutManager {
    }
}
