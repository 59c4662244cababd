// Stand-in for AndroidX recyclerview's RecyclerView (served only as an AAR): lays out one view per adapter item, bound by the adapter, in the layout manager's orientation; item decorations' offsets become the items' margins; when the list is laid out again, the old rows' holders go to the RecyclerListener.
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
    private RecyclerListener recyclerListener;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items are laid out vertically even with no layout manager set, whereas AndroidX's
        // RecyclerView lays out nothing until it has one.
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

    private final List<ItemDecoration> decorations = new ArrayList<>();

    /** Spaces the items: each decoration's offsets for an item become that item's margins. */
    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        rebind();
    }

    private void applyDecorations(View child) {
        if (decorations.isEmpty()) {
            return;
        }
        android.graphics.Rect sum = new android.graphics.Rect();
        for (ItemDecoration decoration : decorations) {
            android.graphics.Rect offsets = new android.graphics.Rect();
            decoration.getItemOffsets(offsets, child, this, new State(this));
            sum.set(sum.left + offsets.left, sum.top + offsets.top, sum.right + offsets.right, sum.bottom + offsets.bottom);
        }
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        params.setMargins(sum.left, sum.top, sum.right, sum.bottom);
        child.setLayoutParams(params);
    }

    /** The stand-in lays every item out at once, unscrolled, so each position is already in view. */
    public void scrollToPosition(int position) {
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        setOrientation(layoutManager.orientation);
    }

    public void setRecyclerListener(RecyclerListener listener) {
        recyclerListener = listener;
    }

    public interface RecyclerListener {
        void onViewRecycled(ViewHolder holder);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebind() {
        removeAllViews();
        for (ViewHolder old : holders) {
            if (recyclerListener != null) {
                recyclerListener.onViewRecycled(old);
            }
        }
        holders.clear();
        if (adapter == null) {
            return;
        }
        Adapter a = adapter;
        for (int i = 0; i < a.getItemCount(); i++) {
            int type = a.getItemViewType(i);
            ViewHolder holder = a.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            // The payload list is always empty here, so a payload given to notifyItemChanged never
            // reaches the adapter, unlike AndroidX.
            a.onBindViewHolder(holder, i, new ArrayList<>());
            addView(holder.itemView);
            applyDecorations(holder.itemView);
            holders.add(holder);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        /** Observers hear of the change, then the whole list is laid out again. */
        public final void notifyItemChanged(int position, Object payload) {
            // Registered observers hear only onChanged here, for this and the other notifyItem
            // calls, instead of AndroidX's callbacks for the changed range.
            notifyDataSetChanged();
        }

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
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rebind();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public final int getItemViewType() {
            return itemViewType;
        }

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final boolean isRecyclable() {
            // Always true here; AndroidX gives false while setIsRecyclable(false) is in force.
            return true;
        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** A pool that lists could share spare rows through; this RecyclerView keeps a row per item, so none is ever spare. */
    public static class RecycledViewPool {
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    /** Position of the item this child view shows, or -1. */
    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
        private final RecyclerView view;

        State(RecyclerView view) {
            this.view = view;
        }

        public int getItemCount() {
            return view.adapter == null ? 0 : view.adapter.getItemCount();
        }
    }

    public abstract static class LayoutManager {
        final int orientation;

        LayoutManager(int orientation) {
            this.orientation = orientation;
        }
    }
}
