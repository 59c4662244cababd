// Stand-in for the silencedut diffadapter library's holder: made with (itemView, adapter), handed each item to show.
package com.silencedut.diffadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDiffViewHolder<T extends BaseMutableData<T>> extends RecyclerView.ViewHolder {
    public BaseDiffViewHolder(View itemView, DiffAdapter adapter) {
        super(itemView);
    }

    public abstract void updateItem(T data, int position);
}
