// Stand-in for AndroidX recyclerview's RecyclerView (served only as an AAR): lays out one view per adapter item, bound by the adapter, in the layout manager's orientation.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        rebind();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        setOrientation(layoutManager.orientation);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebind() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        Adapter a = adapter;
        for (int i = 0; i < a.getItemCount(); i++) {
            ViewHolder holder = a.onCreateViewHolder(this, a.getItemViewType(i));
            a.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        /** The whole list is laid out again. */
        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rebind();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final boolean isRecyclable() {
            return true;
        }
    }

    public abstract static class LayoutManager {
        final int orientation;

        LayoutManager(int orientation) {
            this.orientation = orientation;
        }
    }
}
