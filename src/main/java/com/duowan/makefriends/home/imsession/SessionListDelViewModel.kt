/*
 * Holds the multi-select delete mode of the session list. startDelMode opens it around an anchor
 * uid, updateSessionList sets the selectable size and ticks the anchor, and selectItem and
 * toggleSelectAll keep a checked count against that size. confirmDelete asks for confirmation
 * before startDel removes the chosen sessions and closes the mode. Mode and selection changes
 * reach observers through SafeLiveData fields, and each open or close is also broadcast on the
 * DelModelChangeNotify callback.
 */
package com.duowan.makefriends.home.imsession

import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.base.kit.core.model.Pair2
import app.core.service.ServiceLocator
import app.bean.BossConfiguration
import app.base.kit.module.im.store.db.entity.ImSessionInfo
import com.duowan.makefriends.common.provider.home.callback.ICloseOrOpenDelModelNotify
import com.duowan.makefriends.common.provider.im.api.IImProvider
import com.duowan.makefriends.common.provider.im.database.api.IImRepository
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.home.R
import com.duowan.makefriends.home.imsession.holder.ChatSessionHolder.ChatSessionItem
import com.duowan.makefriends.home.statis.HomeStatis
import base.log.Logger
import java.util.LinkedList

class SessionListDelViewModel : BaseViewModel(), ICloseOrOpenDelModelNotify.CloseIfOpenNotify {

    private var delMode = false
    /**
     * Set to 1 when the mode opens and to 0 when it closes; otherwise it changes only through
     * setSelectedCount, and nothing here derives it from the checks.
     */
    private var selectedCount = 0
    private var allSelected = false
    /**
     * Number of checked non-boss sessions, compared with maxSelectCount to decide allSelected.
     */
    private var checkedCount = 0
    /**
     * Uid passed to startDelMode; updateSessionList ticks that session once it appears.
     */
    private var anchorUid = 0L
    private var delModeLiveData = SafeLiveData<Boolean>()
    /**
     * Carries the toggled uid with its new selected state.
     */
    private val selectUidLiveData = SafeLiveData<Pair2<Long, Boolean>>()
    /**
     * The first value is allSelected; the second is true after a toggle or a mode change, and
     * false when a single item caused the change.
     */
    private val selectAllLiveData = SafeLiveData<Pair2<Boolean, Boolean>>()
    /**
     * Count of selectable non-boss sessions from the last updateSessionList; stopDelMode sets it
     * to 0.
     */
    private var maxSelectCount = 100
    /**
     * Carries allSelected at the moment a delete starts.
     */
    private val startDelLiveData = SafeLiveData<Boolean>()

    override fun onCreate() {
    }

    override fun closeIfOpen() {
        // Acts only when delete mode is open, and an exception from stopDelMode is swallowed here.
        try {
            Logger.debug("SessionListDelViewModel", "closeIfOpen:$delMode ")
            if (delMode) {
                stopDelMode()
            }
        } catch (e: Exception) {
        }
    }

    fun getStartDelLiveData() = startDelLiveData

    val isDelMode: Boolean get() = delMode

    fun confirmDelete(activity: FragmentActivity?, list: List<*>?, delFlag: Int = 0) {
        activity?.let {
            val selectList = LinkedList<ImSessionInfo>()
            list?.let {
                list.forEach {
                    // Only ticked chat session items are collected; other list entries are
                    // skipped.
                    if (it is ChatSessionItem && it.isSelected()) {
                        selectList.add(it.session)
                    }
                }
            }
            // With a null list or nothing ticked, the mode just closes and no dialog is shown.
            if (selectList.isNullOrEmpty()) {
                stopDelMode()
                return@let
            }
            val messageBox = MessageBox(activity)
            messageBox.setText("删除后，将清空所有聊天记录")

            // Confirming deletes the collected sessions with the given delFlag and then hides the
            // box; cancelling only hides it.
            messageBox.setButtonText(R.string.delete_common, View.OnClickListener {
                //删除会话
                startDel(selectList, delFlag)
                messageBox.hideMsgBox()
            }, R.string.cancel_common, View.OnClickListener {
                messageBox.hideMsgBox()
            })
            messageBox.showMsgBox()
            messageBox.setButtonTextColor(Color.parseColor("#8966FF"), Color.parseColor("#999999"))
        }

    }

    fun stopDelMode() {
        //关闭勾选
        Logger.debug("SessionListDelViewModel", "[stopDelMode]")
        // checkedCount is not reset here; startDelMode zeroes it when the mode reopens.
        delMode = false
        selectedCount = 0
        delModeLiveData.setValue(delMode)
        allSelected = false
        maxSelectCount = 0
        anchorUid = 0L
        selectAllLiveData.setValue(Pair2(allSelected, true))
        ServiceLocator.callback(ICloseOrOpenDelModelNotify.DelModelChangeNotify::class.java).closeOrOpen(delMode)
    }

    fun startDelMode(uid: Long) {
        //开启勾选
        delMode = true
        Logger.debug("SessionListDelViewModel", "[startDelMode]")
        delModeLiveData.postValue(delMode)
        allSelected = false
        selectAllLiveData.setValue(Pair2(allSelected, true))
        checkedCount = 0
        // The anchor counts as one selection from the start.
        selectedCount = 1
        anchorUid = uid
        ServiceLocator.get(IImRepository::class.java).queryImSession(false, 100)
        ServiceLocator.callback(ICloseOrOpenDelModelNotify.DelModelChangeNotify::class.java).closeOrOpen(delMode)
    }


    fun toggleSelectAll() {
        allSelected = !allSelected
        // Selecting all sets checkedCount to the full selectable size, so with 5 listed sessions
        // it becomes 5 and later unticks count down from there.
        if (allSelected) {
            checkedCount = maxSelectCount
        } else {
            checkedCount = 0
        }
        selectAllLiveData.postValue(Pair2(allSelected, true))
    }

    fun getDelModeLiveData() = delModeLiveData

    fun selectItem(uid: Long, select: Boolean) {
        // Boss sessions cannot be toggled and post nothing.
        if (BossConfiguration.isBoss(uid)) return
        // select is the item's state before the tap. True means it is being unticked, so the count
        // drops and any select-all state is cleared.
        if (select) {
            checkedCount--
            if (allSelected) {
                allSelected = false
                selectAllLiveData.postValue(Pair2(allSelected, false))
            }
        } else {
            checkedCount++
            if (checkedCount >= maxSelectCount) {
                allSelected = true
                selectAllLiveData.postValue(Pair2(allSelected, false))
            }
        }
        // Observers get the uid with its new state, the inverse of select.
        selectUidLiveData.postValue(Pair2(uid, !select))
    }

    fun startDel(list: LinkedList<ImSessionInfo>, delFlag: Int) {
        Logger.debug("SessionListDelViewModel", "startDel:" + list.size)
        // This is posted before stopDelMode clears allSelected, so observers learn whether
        // everything was chosen.
        startDelLiveData.postValue(allSelected)
        // Reports the confirmed delete with code 3 and the number of sessions.
        HomeStatis.getInstance().homeReport.reportConfDel(3, list.size )
        ServiceLocator.get(IImProvider::class.java).removeImSessions(list, delFlag)
        stopDelMode()
    }

    fun getSelectedCount(): Int {
        return selectedCount
    }

    fun getSelectAllLiveData() = selectAllLiveData

    fun getSelectUidLiveData() = selectUidLiveData

    fun setSelectedCount(count: Int) {
        selectedCount = count
    }

    fun updateSessionList(list: List<*>) {
        // Non-chat entries and boss sessions are dropped, so the selectable size leaves them out.
        val filterList = list.mapNotNull { it as? ChatSessionItem }.filter { !BossConfiguration.isBoss(it.session.uid) }
        maxSelectCount = filterList.size
        // Marks the anchor session selected once it is listed, counting it as checked.
        filterList.find { it.session.uid == anchorUid && !it.isSelected() }?.let { it.setSelected(true); checkedCount++ }
    }
}
