package com.duowan.makefriends.person.widget.picturepreview

/** A long press on the picture at position. */
interface OnLongViewClickListener {
    fun onLongClick(position: Int)
}
