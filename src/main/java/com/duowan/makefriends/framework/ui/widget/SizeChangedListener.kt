package com.duowan.makefriends.framework.ui.widget

/** Told when a view's size changes (the keyboard opening or closing resizes the window). */
interface SizeChangedListener {
    fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
}
