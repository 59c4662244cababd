package com.duowan.makefriends.framework.util

/** A built-in smiley: the code written in the text and the picture shown for it. */
class SmileFace(val code: String, val drawableId: Int)
