package com.duowan.makefriends.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The room's chat list. */
class RoomChatRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
