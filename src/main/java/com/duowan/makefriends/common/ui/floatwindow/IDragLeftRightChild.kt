package com.duowan.makefriends.common.ui.floatwindow

/** A child of DragLeftRightLayout that keeps where it was dropped. */
interface IDragLeftRightChild {
    var dragLeft: Int
    var dragTop: Int
}
