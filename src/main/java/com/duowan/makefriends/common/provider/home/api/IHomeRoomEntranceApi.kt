package com.duowan.makefriends.common.provider.home.api

import com.duowan.makefriends.common.ui.floatwindow.IEntranceBase

/** Where the floating room entrances were dropped, kept across screens and runs. */
interface IHomeRoomEntranceApi {
    /** The stored left of the entrance, or -1 when none is stored. */
    fun getLeft(name: String): Int

    /** The stored top of the entrance, or -1 when none is stored. */
    fun getTop(name: String): Int

    fun setEntranceViewData(view: IEntranceBase, index: Int, left: Int, top: Int)
}
