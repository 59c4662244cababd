// Stand-in for the silencedut diffadapter library's adapter: 冤 registers a holder class under an item layout, 拆 sets the items shown.
package com.silencedut.diffadapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DiffAdapter extends RecyclerView.Adapter<BaseDiffViewHolder> {
    private final SparseArray<Class<? extends BaseDiffViewHolder>> holders = new SparseArray<>();
    private final List<BaseMutableData> items = new ArrayList<>();
    public DiffAdapter(FragmentActivity activity) {
    }

    public DiffAdapter(androidx.fragment.app.Fragment fragment) {
    }

    public void 冤(Class<? extends BaseDiffViewHolder> holderClass, int itemViewId) {
        holders.put(itemViewId, holderClass);
    }

    public void 拆(List<? extends BaseMutableData> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewId();
    }

    @Override
    public BaseDiffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        try {
            return holders.get(viewType).getConstructor(View.class, DiffAdapter.class).newInstance(view, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no holder for item layout " + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(BaseDiffViewHolder holder, int position) {
        holder.updateItem(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
