package com.duowan.makefriends.room.toparea.callback

import app.core.sdk.game.undercover.role.UndercoverRoleInfo

/** The undercover game's notices about the room owner's role, delivered through ServiceLocator.callback. */
interface IOwnerUndercoverCallback {
    interface IOwnerUndercoverShowRoleCallback {
        /** Shows the owner's role; isMyRole when the signed-in user is the owner. */
        fun onOwnerUndercoverShowRole(isMyRole: Boolean, info: UndercoverRoleInfo)
    }

    interface IOwnerUndercoverHideRoleCallback {
        fun onOwnerUndercoverHideRole()
    }
}
