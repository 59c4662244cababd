package com.duowan.makefriends.common.ui.floatwindow

/** A floating entrance view; its place on screen is stored under its name. */
interface IEntranceBase {
    val name: String
}
