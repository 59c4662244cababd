/*
 * queryGradeItems sends the channel sid to the RolePlay server and parses the reply as a JSON
 * array of grade items. Upgrade and downgrade both go through change, which sends room, uid,
 * target level and cost and handles no reply.
 */
package com.duowan.makefriends.room.roleplay

import app.core.service.ServiceLocator
import app.core.shared.roleplay.grade.item.RolePlayGradeItem
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.makefriends.room.roleplay.provider.IRolePlayApi
import com.google.gson.Gson
import com.google.gson.JsonParseException

/** Role grades through the RolePlay server. */
class RolePlayImpl : IRolePlayApi {
    override fun queryGradeItems(callback: (List<RolePlayGradeItem>) -> Unit) {
        val args = mapOf("sid" to ServiceLocator.get(IChannel::class.java).sid)
        ProviderRpc.send(SERVER, "queryGradeItems", args) { reply ->
            val items = try {
                Gson().fromJson(reply, Array<RolePlayGradeItem>::class.java)?.toList()
            } catch (e: JsonParseException) {
                null
            }
            // A reply that fails to parse, or parses to null, gives an empty list, so the callback
            // always gets a list.
            callback(items ?: emptyList())
        }
    }

    override fun upgradeUser(roomId: Long, uid: Long, level: Int, cost: Long) = change("upgradeUser", roomId, uid, level, cost)

    override fun downgradeUser(roomId: Long, uid: Long, level: Int, cost: Long) = change("downgradeUser", roomId, uid, level, cost)

    private fun change(func: String, roomId: Long, uid: Long, level: Int, cost: Long) {
        ProviderRpc.send(SERVER, func, mapOf("roomId" to roomId, "uid" to uid, "level" to level, "cost" to cost))
    }

    private companion object {
        const val SERVER = "RolePlay"
    }
}
