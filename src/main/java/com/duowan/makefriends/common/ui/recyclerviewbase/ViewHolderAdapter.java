/*
 * Keeps its own list of items and turns each row's view, made by the subclass's createItemView,
 * into a plain ViewHolder whose findViewById searches inside that row. Binding a holder to
 * getItem(position) is left to subclasses through RecyclerView's onBindViewHolder, which this
 * class does not implement.
 */
package com.duowan.makefriends.common.ui.recyclerviewbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list of items whose subclasses create the item view and bind it. */
public abstract class ViewHolderAdapter<T> extends RecyclerView.Adapter<ViewHolderAdapter.ViewHolder> {

    protected final Context context;
    /**
     * A private copy: setItems copies the caller's elements, so later changes to the caller's list
     * are not seen until setItems is called again.
     */
    private final List<T> items = new ArrayList<>();

    public ViewHolderAdapter(Context context) {
        this.context = context;
    }

    public abstract View createItemView(LayoutInflater inflater, ViewGroup parent, int viewType);

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        // Every row is rebound, since any part of the list may have changed.
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createItemView(LayoutInflater.from(context), parent, viewType));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
