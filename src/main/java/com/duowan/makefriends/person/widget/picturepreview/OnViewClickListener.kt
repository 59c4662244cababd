package com.duowan.makefriends.person.widget.picturepreview

/** A tap on the picture at position. */
interface OnViewClickListener {
    fun onClick(position: Int)
}
