package com.duowan.makefriends.common.ui.recyclerviewbase

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that may show an empty view while its adapter has no items. */
class RecyclerViewEmptySupport(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
