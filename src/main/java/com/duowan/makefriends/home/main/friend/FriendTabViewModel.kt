/*
 * Keeps per-tab pages of friend messages and applies pushed messages to them. onCreate joins two
 * broadcast groups and registers with ServiceLocator so onNewMessageArrived is called; onCleared
 * undoes both. Pushed messages are queued and drained on the main looper one per posted turn, each
 * inserted at the head of the tab lists it belongs to before IFriendTabMessageNotify listeners are
 * told. pullFirst and pullNext fetch pages on IO and change all tab state on Main, tracking
 * offset, end-of-list and loading flags per tab id.
 */
package com.duowan.makefriends.home.main.friend

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.core.service.ServiceLocator
import app.core.base.data.home.friend.model.FriendMessage
import com.duowan.makefriends.common.provider.app.ILocationApi
import com.duowan.makefriends.common.provider.home.IFriendMessageNotify
import com.duowan.makefriends.common.provider.home.IFriendTabMessageNotify
import com.duowan.makefriends.common.provider.home.IHome
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.common.svc.SvcApp
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.log.Logger
import net.telrira.lib.lifecycleContext

class FriendTabViewModel : BaseViewModel(), IFriendMessageNotify {



    /**
     * True while the dispatch chain is queued or running; stops a second chain from being posted
     * alongside it.
     */
    var posting = false

    var dispatchRunnable:Runnable ?= null

    private val TAG =  "FriendTabViewModel"

    /**
     * Keyed by tab id and changed only on the main thread. A missing entry means the tab was never
     * loaded, and handleMessage skips such tabs.
     */
    val messageListByTab : HashMap<Int, MutableList<FriendMessage>> = HashMap()

    //防止重复加载
    val loadingByTab = ConcurrentHashMap<Int, Boolean>()

    //偏移量
    var offsetByTab = ConcurrentHashMap<Int, Int>()

    var countByTab = ConcurrentHashMap<Int, Int>()

    //每页大小
    val PAGE_SIZE = 20

    //是否到底了
    var endOfListByTab = ConcurrentHashMap<Int, Boolean>()


    /**
     * FIFO queue, drained from index 0 by dispatchRunnable.
     */
    var pendingMessages : MutableList<FriendMessage> = ArrayList()

    var handler : Handler = Handler(Looper.getMainLooper())

    /**
     * recyclerview缓存池
     */
    val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()


    private val svc =
        ServiceLocator.get(ISvc::class.java)

    /**
     * Picked once by server environment; joining and leaving use this same value, so both always
     * target the same group.
     */
    val groupType: Long by lazy {
        if (ServiceLocator.get(ISetting::class.java).isTestServer()) {
            2147483787L
        } else {
            2147483802L
        }
    }



    /**
     * Takes the same Hydra or legacy branch as onCreate to leave the groups joined there.
     */
    override fun onCleared() {
        //取消监听的接口
        if (ServiceLocator.get(ISvc::class.java).isUseHydra(SvcApp.XhMakeFridend.appId)) {
            svc.newRpcLeaveGroup(groupType, 0xBB9)
            svc.newRpcLeaveGroup(groupType, 0xBD9)
        } else {
            SvcApp.unregisterBroadcastGroup(0x16, 0xBB9)
            SvcApp.unregisterBroadcastGroup(0x16, 0xBD9)
        }
        ServiceLocator.unregister(this)

        super.onCleared()
    }



    override fun onCreate() {
        ServiceLocator.register(this)

        //加入组
        if (ServiceLocator.get(ISvc::class.java).isUseHydra(SvcApp.XhMakeFridend.appId)) {
            svc.newRpcJoinGroup(groupType, 0xBB9)
            svc.newRpcJoinGroup(groupType, 0xBD9)
        } else {
            SvcApp.registerBroadcastGroup(0x16, 0xBB9)
            SvcApp.registerBroadcastGroup(0x16, 0xBD9)
        }

        // Handles one message, then reposts itself so each message gets its own main-loop turn.
        // When the queue is empty it clears posting so the next arrival can start a new chain.
        dispatchRunnable = Runnable {
            if (pendingMessages.isNotEmpty()) {
                handleMessage(pendingMessages.removeAt(0))
                handler.post(dispatchRunnable)
            } else {
                posting = false
            }
        }
    }




    override fun onNewMessageArrived(message: FriendMessage) {
        Logger.info(TAG,"onNewMessageArrived====")
        pendingMessages.add(message)
        // Only the arrival that brings the queue to one item while idle starts the chain; later
        // arrivals just append.
        if (pendingMessages.size == 1 && !posting) {
            posting = true
            //发送至主线程
            handler.post(dispatchRunnable)
        }
    }

    /**
     * 获取页
     *
     * @param tabId
     */
    fun pullFirst(tabId: Int,callback : (List<FriendMessage>) -> Unit) {
        // Network fetch runs on IO; every tab map is updated inside the Main block below.
        viewModelScope.launch(Dispatchers.IO + lifecycleContext() + CoroutineName("")) {
            val messageList = ServiceLocator.get(IHome::class.java)
                .getMessageListByTabReq(tabId, 0, PAGE_SIZE)
            messageList?.let {
                withContext(Dispatchers.Main) {
                    offsetByTab[tabId] = it.size

                    // 判断是否到底了
                    if (it.size < PAGE_SIZE) {
                        // A null entry also passes, since null != 0. On a first load that returns
                        // 5 items, the missing list makes end-of-list true. Only an existing empty
                        // list skips it.
                        if (messageListByTab[tabId]?.size != 0) {
                            endOfListByTab[tabId] = true
                        }
                    }
                    // tab数据为空,new tab,
                    if (messageListByTab[tabId] == null) {
                        messageListByTab[tabId] = ArrayList<FriendMessage>()
                    }
                    // An empty result keeps the cached contents instead of wiping them.
                    if (it.isNotEmpty()) {
                        // 替换掉
                        messageListByTab[tabId]?.clear()
                    }
                    messageListByTab[tabId]?.addAll(it)

                    // The callback runs on Main before the loading flag is cleared.
                    callback(it)

                    //结束
                    loadingByTab[tabId] = false

                }
            }
        }
    }

    /**
     * 获取下一页
     */
    fun pullNext(tabId: Int,callback: (List<FriendMessage>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO + lifecycleContext() + CoroutineName("")) {
            //已经到底了
            if (endOfListByTab[tabId] == true) {
                withContext(Dispatchers.Main) { callback(ArrayList()) }
                return@launch
            }
            //正在加载
            if (loadingByTab[tabId] == true) {
                return@launch
            }
            loadingByTab[tabId] = true
            var lastOffset = offsetByTab[tabId]?:0
            val messageList = ServiceLocator.get(IHome::class.java)
                .getMessageListByTabReq(tabId, lastOffset, PAGE_SIZE)
            messageList?.let {
                withContext(Dispatchers.Main) {


                    // E.g. lastOffset 20 plus a 7-item page gives 27, and because 7 < 20 the tab
                    // is marked ended.
                    offsetByTab[tabId] = it.size + lastOffset
                    if (it.size < PAGE_SIZE) {
                        if  (messageListByTab[tabId]?.size != 0) {
                            endOfListByTab[tabId] = true //到最后一页
                        }
                    }
                    if (messageListByTab[tabId] == null) {
                        messageListByTab[tabId] = ArrayList()
                    }
                    // 替换掉
                    if (lastOffset == 0 && it.isNotEmpty()) {
                        messageListByTab[tabId]?.clear()
                    }
                    messageListByTab[tabId]?.addAll(it)
                    callback(it)
                    //结束
                    loadingByTab[tabId] = false
                }
            } ?: run { loadingByTab[tabId] = false }
        }
    }

    /**
     * Keeps the list at no more than 200 items. At 200 the last item is dropped before inserting,
     * so the size stays 200. A null list is left untouched.
     */
    private fun addToHead(list:MutableList<FriendMessage> ?, message: FriendMessage) {

        if ((list?.size ?:0) < 200) {
            list?.add(0,message)
        } else {
            list?.removeAt(list.size -1)
            list?.add(0,message)
        }

    }


    /**
     * Returns false if any coordinate, the message's or the device's, is exactly 0.0. Otherwise it
     * compares ILocationApi's distance against 500.
     */
    private fun isNearby(lng:Double, lat:Double): Boolean {
        val lon = ServiceLocator.get(ILocationApi::class.java).getLongitude()
        val lat2 = ServiceLocator.get(ILocationApi::class.java).getlatitude()
        if (lng !=0.0 && lat != 0.0 && lon != 0.0 && lat2 != 0.0) {
            return ServiceLocator.get(ILocationApi::class.java).getDistanceFromLongLat(lng, lat,lon,lat2) < 500
        }
        return false
    }


    /**
     * 处理消息 添加到对应的tab下
     */
    private fun handleMessage(message: FriendMessage) {
        Logger.info(TAG,"handler message====")
        if (loadingByTab[1] == false && messageListByTab[1] != null) {
            if (messageListByTab[1] == null) {
                messageListByTab[1] = ArrayList()
            }
            messageListByTab[1]?.add(0, message)
            // The copy carries tabId 1 so listeners can route it to that tab.
            val m = message.copy(
                tabId = 1
            )
            //添加相应的消息
            ServiceLocator.callback(IFriendTabMessageNotify::class.java).onNewMessageArrived(m)
        }
        // This return also skips the own-tab insert below, so messages without a location only
        // reach tab 1.
        if (!message.hasLocation()) {
            return
        }
        //附近添加判断是否在范围内
        if (loadingByTab[6] == false && messageListByTab[6] != null) {
            //判断位置信息
            if (isNearby(message.longitude, message.latitude)) {
                if (messageListByTab[6] == null) {
                    messageListByTab[6] = ArrayList()
                }
                messageListByTab[6]?.add(0, message)

                // The copy carries tabId 6 so listeners route it to the nearby tab.
                val m = message.copy(
                    tabId = 6
                )
                //添加相应的消息
                ServiceLocator.callback(IFriendTabMessageNotify::class.java).onNewMessageArrived(m)
            }

        }
        val tabId = message.tabId
        if (loadingByTab[tabId] == false && messageListByTab[tabId] != null) {
            if (messageListByTab[tabId] == null) {
                messageListByTab[tabId] = ArrayList()
            }
            // Only this path applies the 200-item cap; the tab 1 and tab 6 inserts above are
            // uncapped.
            addToHead(messageListByTab[tabId], message)
            //添加相应的消息
            ServiceLocator.callback(IFriendTabMessageNotify::class.java).onNewMessageArrived(message)
        }
    }

    fun onTabSelected(position: Int) {}


}
