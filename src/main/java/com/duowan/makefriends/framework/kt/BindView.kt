package com.duowan.makefriends.framework.kt

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty

/** The row view with this id, looked up on first read. */
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> {
    var view: V? = null
    return ReadOnlyProperty { holder, _ -> view ?: holder.itemView.findViewById<V>(id).also { view = it } }
}
