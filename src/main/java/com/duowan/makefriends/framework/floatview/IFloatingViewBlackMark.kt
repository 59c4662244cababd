package com.duowan.makefriends.framework.floatview

/** Marks a screen over which the floating room view is not shown. */
interface IFloatingViewBlackMark
