/*
 * Fetches the system tags for the dialog's uid, then binds and shows them on the main thread. A
 * null map or a missing entry leaves the card unchanged.
 */
package com.duowan.makefriends.room.dialog

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IUserSystemTagApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitUserInfoTask(private val dialog: RoomPersonCardDialog) {
    suspend fun run() {
        val api = ServiceLocator.get(IUserSystemTagApi::class.java)
        val tags = api.fetchUserSystemTagMap(mutableSetOf(dialog.uid))?.get(dialog.uid)
        withContext(Dispatchers.Main) {
            tags?.let {
                dialog.bindTags(it)
                RoomPersonCardDialog.showTags(dialog, it)
            }
        }
    }
}
