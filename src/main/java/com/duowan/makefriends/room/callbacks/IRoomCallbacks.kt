package com.duowan.makefriends.room.callbacks

interface IRoomCallbacks {
    /** The room's tool menu should close. */
    interface OnCloseToolMenu {
        fun onCloseToolMenu()
    }
}
