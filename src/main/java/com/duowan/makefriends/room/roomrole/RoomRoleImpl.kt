/*
 * Holds the current room's role lists and limits as the Room server's queryRoomRole last answered
 * them, and changes roles through addRoomRole/removeRoomRole. Joining a channel clears the held
 * roles and queries again. Each parsed reply replaces the roles whole and fires
 * SmallRoomRoleChangedNotification, which RoomManagerViewModel answers by reloading. Until a reply
 * arrives, readers see empty lists and zero limits.
 */
package com.duowan.makefriends.room.roomrole

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IRoomLogicCallback
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.makefriends.sdkp.channel.ChannelApiCallback

/**
 * The current room's roles as the Room server last answered them; each answer is announced. They
 * are asked for again whenever a room's channel is joined.
 */
class RoomRoleImpl : IRoomRoleApi, ChannelApiCallback.JoinChannelSuccess {
    /**
     * Parsed straight from the reply JSON: lists missing from it stay null and missing limits stay
     * 0.
     */
    private class Roles(
        val managers: List<Long>? = null,
        val vips: List<Long>? = null,
        val namings: List<Long>? = null,
        val maxManager: Int = 0,
        val maxVip: Int = 0,
        val maxNaming: Int = 0
    )

    /**
     * Replaced whole rather than edited, so a reader on another thread sees one reply's lists and
     * limits together.
     */
    @Volatile
    private var roles = Roles()

    init {
        ServiceLocator.register(this)
    }

    override fun onJoinChannelSuccess(context: Long, subSid: Long, sid: Long, ssid: Long) {
        // Clears the previous room's roles at once, so nothing stale is read while the new query
        // is pending.
        roles = Roles()
        sendQueryRoomRole()
    }

    /**
     * A new map on each call, so changeRole can add role and uid without touching any other
     * request.
     */
    private fun roomArgs(): MutableMap<String, Any> =
        mutableMapOf("sid" to ServiceLocator.get(IChannel::class.java).sid)

    override fun sendQueryRoomRole() {
        // A reply that doesn't parse keeps the old roles and sends no notice.
        ProviderRpc.send(SERVER, "queryRoomRole", roomArgs()) { reply ->
            JsonUtil.fromJson(reply, Roles::class.java)?.let {
                roles = it
                ServiceLocator.callback(IRoomLogicCallback.SmallRoomRoleChangedNotification::class.java)
                    .onSmallRoomRoleChangedNotification()
            }
        }
    }

    override fun getMaxManagerCount() = roles.maxManager

    override fun getMaxVipCount() = roles.maxVip

    override fun getMaxNamingCount() = roles.maxNaming

    /**
     * Any role other than manager or VIP reads the naming list. A null list comes back as an empty
     * one.
     */
    override fun getRoleUids(role: Int): List<Long> = when (role) {
        IRoomRoleApi.ROLE_MANAGER -> roles.managers
        IRoomRoleApi.ROLE_VIP -> roles.vips
        else -> roles.namings
    } ?: emptyList()

    override fun removeRole(role: Int, uid: Long) = changeRole("removeRoomRole", role, uid)

    override fun addRole(role: Int, uid: Long) = changeRole("addRoomRole", role, uid)

    /** Once the server answers a change, the roles are asked for again. */
    private fun changeRole(func: String, role: Int, uid: Long) {
        // The change reply's content is unused. Any answer triggers a fresh query, so the held
        // roles catch up only after that second reply.
        ProviderRpc.send(SERVER, func, roomArgs().apply { put("role", role); put("uid", uid) }) { sendQueryRoomRole() }
    }

    /**
     * False until the first query answers, because the manager list is empty until then.
     */
    override fun isRoomManager() =
        ServiceLocator.get(ILogin::class.java).myUid in getRoleUids(IRoomRoleApi.ROLE_MANAGER)

    private companion object {
        const val SERVER = "Room"
    }
}
