/*
 * Caches room lists, tab lists and the tab visit order as JSON through JsonPreference. Saves and
 * clears are handed to TaskRunner and run later, while every load runs at once on the caller's
 * thread, so a load right after a save may still return the earlier value. Only the tab sort uses
 * the uid-named file; the other keys use JsonPreference's default store.
 */
package com.duowan.makefriends.provider

import androidx.annotation.Keep
import app.context.AppContextHolder
import app.room.SmallRoom
import base.app.core.biz.proto.home.list.RoomTab
import app.lib.core.module.task.TaskCallback
import app.lib.core.module.task.TaskRunner
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.IRoomPreferenceAPi
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.room.data.RoomTabVisitData
import com.duowan.makefriends.framework.slog.JsonPreference
import com.duowan.makefriends.framework.util.FP
import com.google.gson.reflect.TypeToken
import com.silencedut.hub_annotation.HubInject
import base.log.Logger
import java.lang.reflect.Type
import java.util.LinkedList

@HubInject
class RoomPreferenceImpl: IRoomPreferenceAPi {
    /**
     * Built once when the instance is created, from the uid logged in at that moment, so uid 123
     * gives "yyxunhuan_preferences123". A later login change does not move the tab sort to another
     * file.
     */
    private val preferencesFileName = "yyxunhuan_preferences" + ServiceLocator.get(ILogin::class.java).myUid

    override fun clearOldCacheTabList() {
        // The removal is queued rather than done inline, the same way every save is.
        TaskRunner.Companion.run(0, 2, object : TaskCallback {
            override fun onRun(canceled: Boolean) {
                clearPreference(PreferenceKey.SMALL_ROOMS_TAB_LIST)
            }
        })
    }

    override fun clearRoomTabSort() {
        TaskRunner.Companion.run(0, 2, object : TaskCallback {
            override fun onRun(canceled: Boolean) {
                clearPreference(PreferenceKey.SMALL_ROOMS_TAB_SORT_NEW, preferencesFileName)
            }
        })
    }

    /**
     * Reads SMALL_ROOMS_NEW from the default store and returns null when nothing usable is stored.
     */
    override fun getCacheRoomList()=
        loadPreference<List<SmallRoom>>(PreferenceKey.SMALL_ROOMS_NEW, object: TypeToken<MutableList<SmallRoom>>() {}.type)


    /**
     * The LinkedList token makes the stored order come back as a LinkedList, matching the declared
     * return type.
     */
    override fun getCacheRoomTabSort()=
        loadPreference<LinkedList<RoomTabVisitData>>(PreferenceKey.SMALL_ROOMS_TAB_SORT_NEW, object:TypeToken<LinkedList<RoomTabVisitData>>(){}.type, preferencesFileName)

    override fun getOldCacheRoomList(): List<SmallRoom>? {
        Logger.info("RoomPreferenceImpl", "getOldCacheRoomList")
        return loadPreference<List<SmallRoom>>(PreferenceKey.SMALL_ROOMS_OLD, object: TypeToken<MutableList<SmallRoom>>(){}.type)
    }

    override fun getOldCacheTabList(): List<RoomTab>? {
        Logger.info("RoomPreferenceImpl", "getOldCacheTabList")
        return loadPreference<List<RoomTab>>(PreferenceKey.SMALL_ROOMS_TAB_LIST, object:TypeToken<MutableList<RoomTab>>(){}.type)
    }

    override fun onCreate() {

    }

    override fun saveOldRoomList(smallRooms: List<SmallRoom>) {
        // Only the count is logged, not the rooms themselves.
        Logger.info("RoomPreferenceImpl", "saveOldRoomList smallRooms:${smallRooms.size}")
        TaskRunner.Companion.run(0, 2, object : TaskCallback {
            override fun onRun(canceled: Boolean) {
                savePreference(PreferenceKey.SMALL_ROOMS_OLD, smallRooms)
            }
        })
    }

    override fun saveOldRoomTabList(smallTabs: List<RoomTab>) {
        TaskRunner.Companion.run(0, 2, object : TaskCallback {
            override fun onRun(canceled: Boolean) {
                savePreference(PreferenceKey.SMALL_ROOMS_TAB_LIST, smallTabs)
            }
        })
    }

    override fun saveRoomList(smallRooms: List<SmallRoom>) {
        TaskRunner.Companion.run(0, 2, object : TaskCallback {
            override fun onRun(canceled: Boolean) {
                savePreference(PreferenceKey.SMALL_ROOMS_NEW, smallRooms)
            }
        })
    }

    /**
     * Unlike the other saves, this one goes to the uid-suffixed file, where the tab sort is also
     * read and cleared.
     */
    override fun saveRoomTabSort(tabVisitDataSort: List<RoomTabVisitData>) {
        TaskRunner.Companion.run(0, 2, object : TaskCallback {
            override fun onRun(canceled: Boolean) {
                savePreference(PreferenceKey.SMALL_ROOMS_TAB_SORT_NEW, tabVisitDataSort, preferencesFileName)
            }
        })
    }


    /**
     * An empty preferenceName selects the default store through putObject; any other name writes
     * into that named file.
     */
    private fun savePreference(key: PreferenceKey, value: Any, preferenceName:String = "") {
        if (FP.isEmptyText(preferenceName)) {
            JsonPreference.putObject(AppContextHolder.getContext(), key.name, value)
        } else {
            JsonPreference.putObjectIn(AppContextHolder.getContext(), key.name, value, preferenceName )
        }
    }

    private fun clearPreference(key: PreferenceKey, preferenceName:String = "") {
        // The enum constant's name is the storage key, so this guard stops an empty key from
        // reaching removePreference.
        if (FP.isEmptyText(key.name)) {
            return
        }
        // Unlike save and load, the name is passed through even when empty, instead of switching
        // to a default-store call.
        JsonPreference.removePreference(AppContextHolder.getContext(), key.name, preferenceName )
    }


    /**
     * T is not checked against reference, so each caller passes a token whose type fits the T it
     * asks for.
     */
    private fun <T>loadPreference(key: PreferenceKey, reference: Type, preferenceName: String = ""): T? {
        return if (FP.isEmptyText(preferenceName)) {
            JsonPreference.getObject(AppContextHolder.getContext(), key.name, reference)
        } else {
            JsonPreference.getObjectFrom(AppContextHolder.getContext(), key.name, reference, preferenceName)
        }
    }


    @Keep
    enum class PreferenceKey {
        RECOMMEND_USERS,
        SMALL_ROOMS_NEW,
        SMALL_ROOMS_OLD,    // 保留旧接口的缓存不删除
        SMALL_ROOMS_TAB_SORT_NEW,
        SMALL_ROOMS_TAB_LIST
    }
}
