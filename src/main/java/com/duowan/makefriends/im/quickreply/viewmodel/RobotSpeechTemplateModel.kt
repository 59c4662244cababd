/*
 * A ViewModel for a screen of quick-reply speech templates. Everything it does is scoped to one
 * source type. It reads templates from the IRobotSpeechTemplateApi cache into LiveData and sends
 * add, update, reorder, delete and WeChat id requests to that API. The API's refresh and create
 * callbacks make it re-read the cache, and its update callbacks become text or audio change
 * events. Media player stop and error callbacks clear the playing url. setSourceType should run
 * first, because every request uses sourceType, which starts at 0. Edit mode, select-all,
 * selectedIds and allSize are shared state that the toggle methods keep consistent.
 */
package com.duowan.makefriends.im.quickreply.viewmodel

import android.graphics.Color
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.base.core.im.quickreply.data.config.RequestCodes
import app.base.core.im.quickreply.model.data.QuickReplyTextData
import app.base.core.im.quickreply.model.data.QuickReply
import app.file.storage.ToastUtil
import app.base.kit.core.draw.DrawState
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IBS2FileUploadKt
import com.duowan.makefriends.common.protocol.nano.XhIm
import com.duowan.makefriends.common.provider.app.IAppSecret
import com.duowan.makefriends.common.provider.im.api.IRobotSpeechTemplateApi
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IMediaPlayer
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.MediaPlayerCallbacks
import com.duowan.makefriends.common.provider.sdkp.IOssApi
import com.duowan.makefriends.common.provider.sdkp.OssFileType
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.framework.util.NetworkUtils
import com.duowan.makefriends.framework.util.NoStickySafeLiveData
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.im.quickreply.IRobotoSpeechCallback
import com.duowan.makefriends.im.quickreply.QuickReplyTextType
import com.duowan.makefriends.im.quickreply.data.convertData
import net.slog.SLogger
import logging.factory.SLoggerFactory
import net.telrira.lib.lifecycleContext
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RobotSpeechTemplateModel: BaseViewModel(), IRobotoSpeechCallback.IAddRobotoSpeechNotify, IRobotoSpeechCallback.IUpdateRobotoSpeechNotify,
    IRobotoSpeechCallback.IRobotoSpeechRefreshNotify ,
    MediaPlayerCallbacks.PlayerActionEvent ,
    MediaPlayerCallbacks.PlayerErrorEvent,
    MediaPlayerCallbacks.PlayerPrepareEvent{

    companion object {
        private val LOGGER: SLogger = SLoggerFactory.getLogger("RobotSpeechTemplateImpl")
    }

    private val templates = SafeLiveData<List<QuickReply>>()
    private val textChangeEvent = NoStickySafeLiveData<DrawState<Int ,String ,String>>()
    private val audioChangeEvent = NoStickySafeLiveData<DrawState<Int ,String ,String>>()
    private var sourceType: Int = 0
    private var editing: Boolean = false
    private var selectAll = false
    /**
     * Each addTemplate increments this before reading it, so the first key handed out is
     * RequestCodes.BASE + 1001.
     */
    private val tempIdGen = AtomicInteger(RequestCodes.BASE + 1000)
    /**
     * Holds data from addTemplate under its generated key, so updateSelectPhotoUrl can find it
     * again from the requestCode.
     */
    private val pendingData = mutableMapOf<Int ,QuickReplyTextData>()
    private val addedEvent = SafeLiveData<Int>()
    /**
     * A value of 0 means no player started by this model is active.
     */
    private var playingId: Long = 0
    private var currentUrl: String = ""
    private val previousUrl = SafeLiveData<String>()
    private val currentUrlLive = SafeLiveData<String>()
    private var nextSeq: Int = 0
    /**
     * Total number of text items across all groups, computed in refreshFromCache; toggleSelect
     * compares the selection size against it.
     */
    private var allSize  = 0
    /**
     * Number of groups in the cached list; prepareAdd uses it to pick the sequence after the last
     * group.
     */
    private var maxSeq = 0
    private val editModeEvent = NoStickySafeLiveData<Boolean>()
    private val selectAllEvent = NoStickySafeLiveData<Boolean>()
    private val seqEvent = NoStickySafeLiveData<Int>()
    /**
     * Ids of the selected text items; deleteSelected sends this list to the API.
     */
    private val selectedIds = LinkedList<String>()
    private val positionEvent = NoStickySafeLiveData<Int>()
    private val wechatIdRes = SafeLiveData<XhIm.GetWeChatIdRes>()
    private val toastMessage = SafeLiveData<String>()


    override fun onCreate() {

    }

    override fun onCreateQuickReply(reply: QuickReply) {
        refreshFromCache()
    }

    override fun onRobotoSpeechRefresh(typeId: Int) {

        // Refresh notifications for other source types are ignored.
        if (typeId == sourceType) {
            refreshFromCache()
        }
    }

    override fun onUpdateRobotoSpeech(
        typeId: Int ,
        seq: Int ,
        id: String ,
        content: String ,
        remark: String ,
        type: Int
    ) {
        if (sourceType == typeId) {
            // Non-audio items post their content, while audio items post their remark in the third
            // slot instead.
            if (type != QuickReplyTextType.AUD.type) {
                textChangeEvent.postValue(DrawState(seq ,id ,content))
            } else {
                audioChangeEvent.postValue(
                    DrawState(
                        seq ,
                        id ,
                        remark
                    )
                )
            }
        }
    }


    fun fetchTemplates() {
        // Leaving edit mode before reloading also clears the selection, so ids from the old list
        // do not survive.
        if (editing) {
            toggleEditMode()
        }
        // Shows whatever is cached now; when the API's refresh notification arrives for this type,
        // onRobotoSpeechRefresh reads the cache again.
        ServiceLocator.get(IRobotSpeechTemplateApi::class.java).fetchSpeechTemplate(sourceType)
        refreshFromCache()
    }

    fun showDeleteConfirm(activity: FragmentActivity?) {
        activity?.also {
            // With no selection only a toast appears and no dialog opens; a null activity does
            // nothing at all.
            if (selectedIds.isEmpty()) {
                ToastUtil.show("请选择要删除的内容")
                return
            }
            val messageBox = MessageBox(it)

            messageBox.setText("删除后，将无法恢复")
            messageBox.setButtonText(
                "确定" ,
                {
                    // Confirming runs the delete first and then closes the dialog; cancelling only
                    // closes it.
                    this.deleteSelected()
                    messageBox.hideMsgBox()
                } ,
                "取消" ,
                { messageBox.hideMsgBox() }
            )
            messageBox.showMsgBox()
            messageBox.setButtonTextColor(
                Color.parseColor("#8966FF") ,
                Color.parseColor("#999999")
            )
        }
    }

    fun moveTemplate(oldPos: Int ,newPos: Int) {
        // Positions go to the API as given, and the list is not re-read here.
        ServiceLocator.get(IRobotSpeechTemplateApi::class.java)
            .updateSpeechTemplatePos(sourceType ,oldPos ,newPos)
    }

    /**
     * Stores the data under a fresh key and publishes that key through addedEvent, so the UI can
     * use it as a request code.
     */
    fun addTemplate(data: QuickReplyTextData) {
        tempIdGen.incrementAndGet()
        val key = tempIdGen.get()
        pendingData[key] = data
        addedEvent.postValue(key)
    }

    fun updateSelectPhotoUrl(path: String ,requestCode: Int) {
        // A requestCode with no pending entry is ignored.
        val data = pendingData[requestCode] ?: return
        // 上传图片
        viewModelScope.launch(Dispatchers.IO + lifecycleContext() + CoroutineName("")) {
            // The ossSwitch flag picks the upload service; either path can yield null.
            val photoUrl =
                if (ServiceLocator.get(IAppSecret::class.java).appSecret.ossSwitch) {
                    ServiceLocator.get(IOssApi::class.java).uploadFileAwait(OssFileType.IM ,path)
                } else {
                    ServiceLocator.get(IBS2FileUploadKt::class.java).uploadFile(
                        path
                    )?.data
                }

            // A null url means the upload failed, so the template is left unchanged.
            photoUrl ?: return@launch
            // 图片上传成功
            ServiceLocator.get(IRobotSpeechTemplateApi::class.java)
                .updateSpeechTemplate(sourceType ,data.id ,photoUrl ,type = QuickReplyTextType.IMG.type)

        }
    }

    fun refreshFromCache() {

        viewModelScope.launch(Dispatchers.IO + lifecycleContext() + CoroutineName("")) {
            val data =
                ServiceLocator.get(IRobotSpeechTemplateApi::class.java).getDataFromCache(getSourceType())
            // The return value of convertData is not used here.
            data.convertData()
           // Counts items across groups; for example, groups holding 3 and 2 items give allSize 5
           // and maxSeq 2.
           val count = data.fold(0 ,{ acc: Int ,item: QuickReply ->
                acc + item.textList.size
            })
            // The computed values are applied on the main thread, which templates.setValue
            // requires.
            withContext(Dispatchers.Main) {
                setAllSize(count)
                setMaxSeq(data.size)
                templates.setValue(data)
            }
        }
    }


    fun toggleEditMode() {
        editing = !editing
        // Every toggle starts with an empty selection.
        selectedIds.clear()
        editModeEvent.postValue(editing)
        // If select-all was on, toggleSelectAll turns it off and posts false.
        if (selectAll) {
            toggleSelectAll()
        }

        // stop playback when entering edit mode
        if (editing && playingId != 0L) {
            ServiceLocator.get(IMediaPlayer::class.java).stopPlay(playingId)
            // Reset so a later playUrl does not try to stop the same player again.
            playingId = 0
        }
    }

    fun requestWeChatId() {
        viewModelScope.launch(Dispatchers.IO + lifecycleContext() + CoroutineName("")) {
            wechatIdRes.postValue(ServiceLocator.get(IRobotSpeechTemplateApi::class.java).getWeChatIdReq())
        }
    }

    /**
     * Removing any id ends select-all. Adding ids sets select-all once the count reaches allSize;
     * with allSize 3, the third distinct id sets it.
     */
    fun toggleSelect(position: Int ,id: String) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)

            if (selectAll) {
                selectAll = false
                selectAllEvent.postValue(false)
            }

        } else {
            selectedIds.add(id)

            if (selectedIds.size >= allSize) {
                selectAll = true
                selectAllEvent.postValue(true)
            }
        }

        // The row position is posted after every toggle so the UI can redraw that row.
        positionEvent.postValue(position)
    }

    /**
     * Turning select-all on collects every item id from the current templates value, skipping
     * duplicates. Turning it off leaves the selection empty.
     */
    fun toggleSelectAll() {
        selectAll = !selectAll
        selectedIds.clear()
        if (selectAll) {
            val list = templates.value
            list?.forEach {
                it.textList.forEach {
                    if (!selectedIds.contains(it.id)) {
                        selectedIds.add(it.id)
                    }
                }
            }
        }


        selectAllEvent.postValue(selectAll)
    }

    /**
     * The callback acts only on success: it clears the selection, reloads the cache for this type,
     * resets select-all and leaves edit mode, posting each change. On failure all state stays as
     * it was.
     */
    fun deleteSelected() {
        ServiceLocator.get(IRobotSpeechTemplateApi::class.java)
            .deleteSpeechTemplate(sourceType ,selectedIds) {
                if (it) {
                    selectedIds.clear()
                    // Passing its own source type means the type check in onRobotoSpeechRefresh
                    // always passes.
                    this.onRobotoSpeechRefresh(getSourceType())

                    if (this.isSelectAll()) {
                        this.setSelectAll(false)
                        this.getSelectAllEvent().postValue(
                            this.isSelectAll()
                        )

                    }

                    this.setEditing(false)
                    // setEditing does not post, so the edit-mode event is posted by hand here.
                    getEditModeEvent().postValue(this.isEditing())
                }

            }
    }

    /**
     * A null or empty id counts as a delete, which changes the toast text. It returns false when
     * offline or when the save fails; on success it reads the id back from the API and posts it.
     */
    suspend fun saveWeChatId(weChatId: String?): Boolean {
        if (!NetworkUtils.isAppNetworkAvailable()) {
            toastMessage.postValue("当前网络不可用，请检查您的网络设置")
            return false

        }
        val  impl = ServiceLocator.get(IRobotSpeechTemplateApi::class.java)
        if (!impl.saveWeChatIdReq(weChatId)) {
            if (TextUtils.isEmpty(weChatId)) {
                toastMessage.postValue("删除失败")
            } else {
                toastMessage.postValue("设置失败")
            }
            return false
        }
        if (TextUtils.isEmpty(weChatId)) {
            toastMessage.postValue("删除成功")
        } else {
            toastMessage.postValue("设置成功")
        }

        wechatIdRes.postValue(
            ServiceLocator.get(IRobotSpeechTemplateApi::class.java).getWeChatIdReq()
        )



        return true
    }

    /**
     * Changing the type reloads the templates, and type 1 also fetches the WeChat id.
     */
    fun setSourceType(sourceType: Int) {
        this.sourceType = sourceType

        fetchTemplates()
        if (sourceType == 1) {
            requestWeChatId()
        }
    }

    fun getSourceType(): Int {
        return sourceType
    }

    override fun onPlayerPrepared(playerId: Long) {

    }

    override fun onPlayerError(playerId: Long ,errorCode: Int ,errMsg: String) {
        // Events from players this model did not start are ignored.
        if (playingId == playerId) {
            setCurrentUrl("")
        }
    }

    override fun onPlayerStop(playerId: Long ,isCompletion: Boolean) {
        if (playingId == playerId) {
            setCurrentUrl("")
        }
    }


    /**
     * Any earlier player is stopped first. The new url is published before startPlay runs, and the
     * id startPlay returns is what the stop and error callbacks are matched against.
     */
    fun playUrl(url: String) {
        if (playingId != 0L) {
            ServiceLocator.get(IMediaPlayer::class.java).stopPlay(playingId)
            playingId = 0
        }
        setCurrentUrl(url)
        playingId = ServiceLocator.get(IMediaPlayer::class.java).startPlay(url)
    }


    /**
     * Posts only on a real change: with current "a", setting "b" posts "a" as previous and "b" as
     * current, and setting "b" again posts nothing.
     */
    fun setCurrentUrl(url: String) {
        if (url != currentUrl) {
            previousUrl.postValue(currentUrl)
            currentUrlLive.postValue(url)
        }
        currentUrl = url
    }

    fun getCurrentUrlLive(): SafeLiveData<String> {
        return currentUrlLive
    }

    fun getPreviousUrl(): SafeLiveData<String> {
        return previousUrl

    }

    /**
     * Every call also starts a cache reload.
     */
    fun getTemplates(): SafeLiveData<List<QuickReply>> {
        refreshFromCache()
        return templates
    }

    fun getAudioChangeEvent(): NoStickySafeLiveData<DrawState<Int ,String ,String>> {
        return audioChangeEvent
    }

    fun getTextChangeEvent(): NoStickySafeLiveData<DrawState<Int ,String ,String>> {
        return textChangeEvent
    }


    /**
     * An id of 0 appends after the last group; with maxSeq 4, nextSeq becomes 5. Any other id is
     * used directly as the sequence.
     */
    fun prepareAdd(id: Int) {
        LOGGER.info("attempAdd rootId:$id allSize:$allSize maxSeq$maxSeq" )
        if(id == 0) {
            nextSeq = maxSeq + 1
        } else {
            nextSeq  = id;
        }

        seqEvent.postValue(nextSeq)
    }

    /**
     * Uses the nextSeq from the most recent prepareAdd, which is 0 if prepareAdd has not run.
     */
    fun addSpeechTemplate2(content: String ,type: Int = 1 ,remark: String = "" ,duration: Int = 0) {
        ServiceLocator.get(IRobotSpeechTemplateApi::class.java)
            .addSpeechTemplate(sourceType ,nextSeq ,content ,type ,remark ,duration)
    }

    fun getEditModeEvent(): NoStickySafeLiveData<Boolean> {
        return editModeEvent
    }

    fun getAddedEvent(): SafeLiveData<Int> {
        return addedEvent
    }

    fun isEditing(): Boolean {
        return editing
    }

    /**
     * Only sets the flag; unlike toggleEditMode it neither posts an event nor clears the
     * selection.
     */
    fun setEditing(LOL: Boolean) {
        editing = LOL
    }

    fun getSelectAllEvent(): NoStickySafeLiveData<Boolean> {
        return selectAllEvent
    }

    fun isSelectAll(): Boolean {
        return selectAll
    }

    fun setSelectAll(hit: Boolean) {
        this.selectAll = hit
    }

    /**
     * Returns the live list itself, so changes made by callers alter the selection.
     */
    fun getSelectedIds(): LinkedList<String> {
        return selectedIds
    }

    fun getPositionEvent(): NoStickySafeLiveData<Int> {
        return positionEvent
    }

    fun getWeChatIdRes(): SafeLiveData<XhIm.GetWeChatIdRes> {
        return wechatIdRes
    }

    fun getToastMessage(): SafeLiveData<String> {
        return toastMessage
    }

    fun getSeqEvent(): NoStickySafeLiveData<Int> {
        return seqEvent
    }
    /**
     * refreshFromCache passes the group count here.
     */
    fun setMaxSeq(maxSeq: Int) {
        this.maxSeq = maxSeq
    }
    /**
     * refreshFromCache passes the total item count here.
     */
    fun setAllSize(allSize: Int) {
        this.allSize = allSize
    }
}
