/*
 * Holds three lazily created observable lists of room contribution entries, one per ranking
 * period, for views to observe; nothing in this class sets them, so their values come from other
 * code.
 */
package com.duowan.makefriends.xunhuanroom.wealthcharm.viewmodel

import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.xunhuanroom.wealthcharm.data.BaseRoomContributeInfo
import logging.factory.SLoggerFactory
import net.slog.SLogger

/**
 * Declared abstract, so it is used only through a subclass.
 */
abstract class BaseRoomContributeViewModel : BaseViewModel() {
    private val logger: SLogger = SLoggerFactory.getLogger("BaseRoomContributeViewModel")

    /*
      * 周榜数据
      */
    val contributeBoardListByWeek: SafeLiveData<List<BaseRoomContributeInfo<*>>> by lazy { SafeLiveData<List<BaseRoomContributeInfo<*>>>() }
    /*
     * 日榜数据
     */
    val contributeBoardListByDay: SafeLiveData<List<BaseRoomContributeInfo<*>>> by lazy { SafeLiveData<List<BaseRoomContributeInfo<*>>>() }
    /*
     * 总榜数据
     */
    val contributeBoardListByAll: SafeLiveData<List<BaseRoomContributeInfo<*>>> by lazy { SafeLiveData<List<BaseRoomContributeInfo<*>>>() }

    /**
     * Overrides the base creation hook with no work, so each list stays unset until other code
     * posts to it.
     */
    override fun onCreate() {
    }
}
