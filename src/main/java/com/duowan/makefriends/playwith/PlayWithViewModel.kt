/*
 * Asks the FriendSquare server for a tab's players and posts them, tagged with the tab id, to one
 * of two live data fields: loadPlayers fills playerList with full rows and loadMore fills
 * morePlayerList. Both go through load, which turns the reply's "players" array into rows with a
 * builder function. A parse error or the error callback posts an empty list, so a failure still
 * gives observers an answer for that tab.
 */
package com.duowan.makefriends.playwith

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.provider.ProviderRpc

/**
 * The play-with players of each tab from the FriendSquare server, as (tab id, rows); a failed or
 * unreadable reply gives no rows.
 */
class PlayWithViewModel : BaseViewModel() {
    val playerList = SafeLiveData<Pair<Int, List<PlayWithListItemData>>>()
    val morePlayerList = SafeLiveData<Pair<Int, List<MorePlayerData>>>()

    /** Changes in the play-with tab that the home room list follows. */
    val event = SafeLiveData<base.app.core.module.playwith.event.PlayWithEvent>()

    override fun onCreate() {
    }

    /**
     * The gender is sent as given; charm, skill and onLine are read from each player, with "" for
     * a missing skill, and the third field gets an empty list.
     */
    fun loadPlayers(tabId: Int, gender: Int) = load("getPlayWithList", mapOf("tabId" to tabId, "gender" to gender), tabId, playerList) {
        PlayWithListItemData(user(it), it.getLongValue("charm"), emptyList(), it.getString("skill") ?: "", it.getBooleanValue("onLine"))
    }

    fun loadMore(tabId: Int) = load("getMorePlayers", mapOf("tabId" to tabId), tabId, morePlayerList) { MorePlayerData(user(it)) }

    /**
     * Any exception inside runCatching, such as a missing "players" array or an element that is
     * not an object, turns the whole page into an empty list, not a partial one.
     */
    private fun <T> load(func: String, args: Map<String, Int>, tabId: Int, target: SafeLiveData<Pair<Int, List<T>>>, row: (JSONObject) -> T) {
        ProviderRpc.send("FriendSquare", func, args, { reply ->
            val rows = runCatching { JSON.parseObject(reply).getJSONArray("players").map { row(it as JSONObject) } }.getOrDefault(emptyList())
            target.postValue(Pair(tabId, rows))
        }, { target.postValue(Pair(tabId, emptyList())) })
    }

    /**
     * Only uid and nickname are filled; fastjson gives 0 for a missing uid.
     */
    private fun user(o: JSONObject) = UserInfo().also {
        it.uid = o.getLongValue("uid")
        it.nickname = o.getString("nickname")
    }
}
