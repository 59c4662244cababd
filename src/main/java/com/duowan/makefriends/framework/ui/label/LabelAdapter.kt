package com.duowan.makefriends.framework.ui.label

import android.view.View

/** The labels a LabelFlowLayout shows: one view per item of the list. */
abstract class LabelAdapter<T>(private val items: List<T>?) {
    val count: Int get() = items?.size ?: 0

    fun getItem(position: Int): T? = items?.getOrNull(position)

    abstract fun getView(parent: FlowLayout, position: Int, t: T?): View
}
