package app.core.feedback;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A ListView adapter over a list of items; subclasses make the rows. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();

    /** Replaces the rows with these items and redraws the list. */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
