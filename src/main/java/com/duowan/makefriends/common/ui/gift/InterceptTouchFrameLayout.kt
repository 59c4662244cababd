package com.duowan.makefriends.common.ui.gift

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame holding the gift pages. */
class InterceptTouchFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
