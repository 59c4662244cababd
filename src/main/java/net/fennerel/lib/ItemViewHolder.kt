package net.fennerel.lib

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The view holder of one row of a MultipleViewTypeAdapter, showing data of type T. */
abstract class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
