/*
 * Builds and drives a single profile module for the user `uid`: signature, relationship status,
 * job, who they are looking for, hobby labels, photo album, voice intro and a WeChat tip setting.
 * All setup happens once in createViewHolder, which works out whether the profile is the logged-in
 * user's own, binds views into fields of the binder and starts observing user info; `bind` does
 * nothing. Each user info emission reloads album photos and runs updateView, which refreshes every
 * section. For other users, the photo result also feeds requestUserDescription. Edits go the other
 * way: section clicks open dialogs, and saveSelection or saveEdit change a copy of the user's own
 * info and send it through IPersonal.updateUserInfo.
 */
package com.duowan.makefriends.person.adapter

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.ui.recyclerviewbase.RecyclerViewEmptySupport
import com.duowan.makefriends.framework.ui.label.FlowLayout
import com.duowan.makefriends.framework.ui.label.LabelAdapter
import com.duowan.makefriends.framework.ui.label.LabelFlowLayout
import com.duowan.makefriends.framework.util.FP
import com.duowan.makefriends.person.dialog.EditSignDialog
import com.duowan.makefriends.person.dialog.EmotionEditDialog
import com.duowan.makefriends.person.dialog.HobbyEditDialog
import com.duowan.makefriends.person.dialog.JobEditDialog
import com.duowan.makefriends.person.dialog.LookingForEditDialog
import com.duowan.makefriends.person.personaudio.PersonAudioStatics
import com.duowan.makefriends.person.viewmodel.PersonViewModel
import com.duowan.makefriends.person.viewmodel.PhotoAlbumFragmentViewModel
import com.duowan.makefriends.person.viewmodel.WechatPayViewModel
import com.duowan.makefriends.person.widget.AudioRecordClickListener
import com.duowan.makefriends.person.widget.AudioUploadClickListener
import com.duowan.xunyou.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.androidex.basedialogfragment.showDialogFragment
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import net.fennerel.lib.extension.LinearLayoutManagerWrapper
import net.telrira.lib.defaultExceptionHandler
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import base.log.Logger

/**
 * `activity` owns the LiveData observers, hosts the edit dialogs and inflates label cells; `uid`
 * is the profile being shown. View state lives in binder fields, not in the ViewHolder, so the
 * fields always describe the most recently created holder.
 */
class MakeFriendHolder(val activity: FragmentActivity, val uid: Long)
    : ItemViewBinder<MakeFriendHolder.FriendData, MakeFriendHolder.ViewHolder>() {

    private val logTag = "MakeFriendHolder"
    /**
     * Set in createViewHolder before bindViews and every init step, because all of them branch on
     * it to choose between editable hints and hidden sections.
     */
    private var isSelf = false
    private var personViewModel: PersonViewModel? = null
    private var photoAlbumViewModel: PhotoAlbumFragmentViewModel? = null
    /**
     * Last user info given to updateView; null until the first emission. updateMotto,
     * updateLookingFor, updateLabels, the sign dialog and the album callback all read it.
     */
    private var userInfo: UserInfo? = null
    private var wechatPayViewModel: WechatPayViewModel? = null

    // 签名
    private var signLayout: View? = null
    private var signText: TextView? = null
    private var signAddButton: ImageView? = null
    private var signTitle: TextView? = null
    // 情感
    private var emotionText: TextView? = null
    private var emotionEditButton: ImageView? = null
    // 工作
    private var lookingForTitle: TextView? = null
    private var emotionTitle: TextView? = null
    private var jobTitle: TextView? = null
    private var jobText: TextView? = null
    private var jobEditButton: ImageView? = null
    // 想找谁
    private var lookingForLayout: View? = null
    private var lookingForText: TextView? = null
    private var lookingForAddButton: ImageView? = null
    private var jobLayout: View? = null
    private var lookingForFlowLayout: LabelFlowLayout? = null

    private var labelTitle: TextView? = null
    // 标签
    private var labelLayout: View? = null
    private var labelText: TextView? = null
    private var labelAddButton: ImageView? = null
    private var labelFlowLayout: LabelFlowLayout? = null

    private var emotionLayout: View? = null
    private var otherInfoLayout: ViewGroup? = null
    private var emotionJobLayout: View? = null
    // 投照片
    private var albumView: RecyclerViewEmptySupport? = null
    /**
     * The album's adapter, created in initAlbum; loadAlbumPhotos feeds it at most eight photos.
     */
    private var photoViewHolder: PersonPhotoViewHolder? = null
    private var albumTips: TextView? = null
    private var albumWidgetGroup: View? = null

    /**
     * Five backgrounds cycled by label position with `position % 5`, so position 7 gets index 2,
     * pf_bg_label_02.
     */
    private val labelBackgrounds = arrayListOf<Int>(
            R.drawable.pf_bg_label_00, R.drawable.pf_bg_label_01, R.drawable.pf_bg_label_02,
            R.drawable.pf_bg_label_03, R.drawable.pf_bg_label_04)

    // 性格特点
    private var tagsText: TextView? = null
    private var systemTagsGroup: View? = null
    private var wechatSettingView: TextView? = null

    /**
     * The sign add button also serves as the "editable" flag: the click handler opens
     * EditSignDialog only while it is visible. For other users it is GONE, so the row never opens
     * the dialog, even when updateMotto later makes the row visible.
     */
    private fun initSignView() {
        if (isSelf) {
            signLayout?.visibility = View.VISIBLE
            signAddButton?.visibility = View.VISIBLE
            signTitle?.setTextColor(Color.parseColor("#333333"))
        } else {
            signLayout?.visibility = View.GONE
            signAddButton?.visibility = View.GONE
        }
        signLayout?.setOnClickListener {
            if (signAddButton?.visibility == View.VISIBLE) {
                val bundle = Bundle()
                // Prefills the dialog with the current motto; it is null if no user info has
                // arrived yet.
                bundle.putString("default_name", userInfo?.motto)
                showDialogFragment(activity, activity.supportFragmentManager, EditSignDialog::class.java, "EditSignDialog", bundle, null)

                // Section number 5 matches the tagSetFinish(5, 1) that saveEdit reports when the
                // sign is saved.
                PersonAudioStatics.get().personAudioReport().tagSet(5, 1)
            }
        }
    }

    /**
     * For the own profile it watches the shared myUserInfo LiveData. For anyone else it asks
     * PersonViewModel to load `uid` and watches its LiveData. Both observers are tied to the
     * activity lifecycle and, on each emission, request album photos and then refresh the views.
     */
    private fun observeUserInfo() {
        if (isSelf) {
            ServiceLocator.get(IPersonal::class.java).myUserInfo.observe(activity, Observer<UserInfo?> {
                userInfo ->
                loadAlbumPhotos()
                updateView(userInfo!!)
            })
        } else {
            val model = ViewModelHelper.getViewModel(activity, PersonViewModel::class.java)
            model.loadUserInfo(uid)

            model.userInfoLiveData().observe(activity, Observer<UserInfo> {
                userInfo ->
                loadAlbumPhotos()
                updateView(userInfo!!)
            })
        }
    }

    /**
     * Matches by exact runtime class, so only FriendData items are routed to this binder.
     */
    override fun canHandle(anyData: Any): Boolean {
        return anyData.javaClass == FriendData::class.java
    }

    /**
     * Emotion and job follow one pattern. A value is shown in dark text with the edit button
     * hidden. An empty value shows a dark placeholder for other users, or a grey hint plus a
     * visible edit button for the own profile. For example, an own profile with a null job gets
     * the grey hint, and clicking the job cell then opens JobEditDialog.
     */
    private fun updateView(userInfo: UserInfo) {
        Logger.info(logTag, "updateView ${userInfo}")
        this.userInfo = userInfo

        updateMotto()
        updateLookingFor()
        updateLabels()
        val maritalStatus = userInfo.maritalStatus
        if (!maritalStatus.isNullOrEmpty()) {
            emotionText?.apply {
                text = maritalStatus
                setTextColor(Color.parseColor("#FF333333"))
            }
            emotionEditButton?.visibility = View.GONE
        } else {
            if (!isSelf) {
                emotionText?.apply {
                    text = "扑朔迷离"
                    setTextColor(Color.parseColor("#FF333333"))
                }
                emotionEditButton?.visibility = View.GONE
            } else {
                emotionText?.apply {
                    text = "是否有主"
                    setTextColor(Color.parseColor("#FF999999"))
                }
                emotionEditButton?.visibility = View.VISIBLE
            }
        }

        val job = userInfo.job
        if (!job.isNullOrEmpty()) {
            jobText?.apply {
                text = job
                setTextColor(Color.parseColor("#FF333333"))
            }
            jobEditButton?.visibility = View.GONE
        } else {
            if (!isSelf) {
                jobText?.apply {
                    text = "身份成谜"
                    setTextColor(Color.parseColor("#FF333333"))
                }
                jobEditButton?.visibility = View.GONE
            } else {
                jobText?.apply {
                    text = "找到同行"
                    setTextColor(Color.parseColor("#FF999999"))
                }
                jobEditButton?.visibility = View.VISIBLE
            }
        }

        // With a null lookingFor list, `?: false` makes the condition false, so only a present but
        // empty list changes the layout here.
        if (userInfo.lookingFor?.isEmpty() ?: false) {
            lookingForLayout?.visibility = if (isSelf) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each result's first element is taken as the photo list. An empty list hides the album for
     * other users, or shows a prompt for the own profile. Lists longer than eight are cut: 10
     * photos pass the first 8 with show-more on, while exactly 8 pass all of them with show-more
     * off.
     */
    fun loadAlbumPhotos() {
        photoAlbumViewModel?.requestPhotoInfo(0, 10)?.observe(activity, Observer {
            val photoList = it.first()
            Logger.info(logTag, "performGetPhotoInfo size:${photoList.size}")
            if (FP.isEmptyCollection(photoList)) {
                if (!isSelf) {
                    albumWidgetGroup?.visibility = View.GONE
                } else {
                    albumTips?.text = "丰富相册，交友效率+300%"
                    albumWidgetGroup?.visibility = View.VISIBLE
                }
                photoViewHolder?.setShowMore(false)
                photoViewHolder?.setData(null)
            } else {
                albumWidgetGroup?.visibility = View.VISIBLE
                if (photoList.size > 8) {
                    photoViewHolder?.setShowMore(true)
                    photoViewHolder?.setData(photoList.subList(0, 8))
                } else {
                    photoViewHolder?.setShowMore(false)
                    photoViewHolder?.setData(photoList)
                }
            }

            // Other users only, and only once updateView has stored their info, because the
            // description rule looks at every profile field.
            if (!isSelf && userInfo != null) {
                requestUserDescription(userInfo!!, photoList.size)
            }
        })
    }

    /**
     * Must run before the init methods and observers, since they reach the views only through
     * these nullable fields and silently skip any that are null.
     */
    private fun bindViews(rootView: View) {
        albumWidgetGroup = rootView.findViewById(R.id.album_widget_group)
        albumTips = rootView.findViewById(R.id.tv_album_tips)
        emotionText = rootView.findViewById(R.id.tv_emotion)
        emotionEditButton = rootView.findViewById(R.id.emotion_edit_btn)
        jobText = rootView.findViewById(R.id.tv_job)
        jobLayout = rootView.findViewById(R.id.job_layout)
        otherInfoLayout = rootView.findViewById(R.id.ll_other_info)
        emotionJobLayout = rootView.findViewById(R.id.cl_emotion_job)
        jobEditButton = rootView.findViewById(R.id.job_edit_btn)
        lookingForLayout = rootView.findViewById(R.id.looking_for_layout)
        albumView = rootView.findViewById(R.id.album_view)
        signLayout = rootView.findViewById(R.id.sign_layout)
        signAddButton = rootView.findViewById(R.id.sign_add_btn)
        signTitle = rootView.findViewById(R.id.tv_sign_title)
        emotionTitle = rootView.findViewById(R.id.tv_emotion_title)
        jobTitle = rootView.findViewById(R.id.tv_job_title)
        emotionLayout = rootView.findViewById(R.id.emotion_layout)
        lookingForTitle = rootView.findViewById(R.id.tv_looking_for_title)
        labelTitle = rootView.findViewById(R.id.tv_label_title)
        labelLayout = rootView.findViewById(R.id.label_layout)
        labelAddButton = rootView.findViewById(R.id.label_add_btn)
        systemTagsGroup = rootView.findViewById(R.id.system_tags_widget_group)
        signText = rootView.findViewById(R.id.tv_sign)
        lookingForText = rootView.findViewById(R.id.tv_looking_for)
        lookingForFlowLayout = rootView.findViewById(R.id.looking_for_item_view)
        labelFlowLayout = rootView.findViewById(R.id.label_item_view)
        labelText = rootView.findViewById(R.id.tv_label)
        lookingForAddButton = rootView.findViewById(R.id.looking_for_add_btn)
        tagsText = rootView.findViewById(R.id.tv_tags)
        wechatSettingView = rootView.findViewById(R.id.tv_setting_wechat)
        // The voice intro is the user's own: the row uploads one, its button records one.
        rootView.findViewById<View>(R.id.voice_layout).apply { visibility = if (isSelf) View.VISIBLE else View.GONE }.setOnClickListener(AudioUploadClickListener)
        rootView.findViewById<View>(R.id.voice_record_btn).setOnClickListener(AudioRecordClickListener)
    }

    /**
     * Only the own profile gets the dark title colour. The click works only while the add button
     * is visible, and reports section 2, the same number saveSelection reports for
     * LookingForEditDialog.
     */
    private fun initLookingForSection() {
        if (isSelf) {
            lookingForTitle?.setTextColor(Color.parseColor("#333333"))
        }
        lookingForLayout?.setOnClickListener {
            if (lookingForAddButton?.visibility == View.VISIBLE) {
                showDialogFragment(activity, activity.supportFragmentManager, LookingForEditDialog::class.java, "LookingForEditDialog", null, null)
                PersonAudioStatics.get().personAudioReport().tagSet(2, 1)
            }
        }
    }

    /**
     * Same gate as the other sections; section 4 pairs with HobbyEditDialog in saveSelection.
     */
    private fun initLabelSection() {
        if (isSelf) {
            labelTitle?.setTextColor(Color.parseColor("#333333"))
        }
        labelLayout?.setOnClickListener {
            if (labelAddButton?.visibility == View.VISIBLE) {
                showDialogFragment(activity, activity.supportFragmentManager, HobbyEditDialog::class.java, "HobbyEditDialog", null, null)
                PersonAudioStatics.get().personAudioReport().tagSet(4, 1)
            }
        }
    }

    /**
     * Emotion reports section 3 and job section 1, matching the leaveType values saveSelection
     * uses for EmotionEditDialog and JobEditDialog.
     */
    private fun initEmotionJobSection() {
        if (isSelf) {
            emotionTitle?.setTextColor(Color.parseColor("#333333"))
            jobTitle?.setTextColor(Color.parseColor("#333333"))
        }
        emotionLayout?.setOnClickListener {
            if (emotionEditButton?.visibility == View.VISIBLE) {
                showDialogFragment(activity, activity.supportFragmentManager, EmotionEditDialog::class.java, "EmotionEditDialog", null, null)
                PersonAudioStatics.get().personAudioReport().tagSet(3, 1)
            }
        }
        jobLayout?.setOnClickListener {
            if (jobEditButton?.visibility == View.VISIBLE) {
                showDialogFragment(activity, activity.supportFragmentManager, JobEditDialog::class.java, "JobEditDialog", null, null)
                PersonAudioStatics.get().personAudioReport().tagSet(1, 1)
            }
        }

        // 根据后台开关隐藏职业模块
        if (ServiceLocator.get(IBossConfig::class.java).getXhAppConfigCacheSub("closeJobEdit", true) == true) {
            // Removing before adding re-appends the row as the last child of otherInfoLayout;
            // addView on a view that still has a parent would throw.
            otherInfoLayout?.removeView(emotionJobLayout)
            otherInfoLayout?.addView(emotionJobLayout)
            // INVISIBLE rather than GONE keeps the job cell's space, so the emotion cell stays
            // where it was.
            jobLayout?.visibility = View.INVISIBLE
        }
    }

    /**
     * A new adapter is built on each call from the current tags. With tags present the add button
     * is hidden, so the label row stops opening HobbyEditDialog.
     */
    private fun updateLabels() {
        val tagSize = userInfo?.tags?.size ?: 0
        if (tagSize > 0) {
            labelLayout?.visibility = View.VISIBLE
            val labelAdapter = object : LabelAdapter<String>(userInfo?.tags) {
                override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                    val tv = activity.layoutInflater.inflate(R.layout.pf_layout_big_tag_cell,
                            parent, false) as TextView
                    tv.text = t
                    tv.setBackgroundResource(labelBackgrounds[position % 5])
                    return tv
                }
            }
            labelFlowLayout?.setAdapter(labelAdapter)
            labelFlowLayout?.visibility = View.VISIBLE
            labelText?.visibility = View.GONE
            labelAddButton?.visibility = View.GONE
        } else {
            if (isSelf) {
                labelLayout?.visibility = View.VISIBLE
                labelFlowLayout?.visibility = View.GONE
                labelText?.visibility = View.VISIBLE
                labelAddButton?.visibility = View.VISIBLE
            } else {
                labelLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Mirrors updateLabels for the lookingFor list and reuses the same cell layout and background
     * cycle.
     */
    private fun updateLookingFor() {
        val lookingForSize = userInfo?.lookingFor?.size ?: 0
        if (lookingForSize > 0) {
            lookingForLayout?.visibility = View.VISIBLE
            val lookingForAdapter = object : LabelAdapter<String>(userInfo?.lookingFor) {
                override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                    val tv = activity.layoutInflater.inflate(R.layout.pf_layout_big_tag_cell,
                            parent, false) as TextView
                    tv.text = t
                    tv.setBackgroundResource(labelBackgrounds[position % 5])
                    return tv
                }
            }
            lookingForFlowLayout?.setAdapter(lookingForAdapter)
            lookingForFlowLayout?.visibility = View.VISIBLE
            lookingForText?.visibility = View.GONE
            lookingForAddButton?.visibility = View.GONE

        } else {
            if (isSelf) {
                lookingForFlowLayout?.visibility = View.GONE
                lookingForText?.visibility = View.VISIBLE
                lookingForAddButton?.visibility = View.VISIBLE
                lookingForLayout?.visibility = View.VISIBLE
            } else {
                lookingForLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * A null motto changes nothing. saveEdit stores a single space when the sign is cleared, and
     * that counts as non-empty here, so the own profile then shows a blank signature instead of
     * the grey hint.
     */
    private fun updateMotto() {
        val motto = userInfo?.motto
        motto?.let {
            if (it.isNotEmpty()) {
                signText?.text = it
                signText?.setTextColor(Color.parseColor("#FF333333"))
                if (!isSelf) {
                    signLayout?.visibility = View.VISIBLE
                }
            } else {
                if (isSelf) {
                    signAddButton?.visibility = View.VISIBLE
                    signText?.text = "介绍下自己"
                    signText?.setTextColor(Color.parseColor("#FF999999"))
                } else {
                    signAddButton?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Counts empty sections out of six: no photos, motto, marital status, job, lookingFor and
     * tags. Motto, marital status and job count only when non-null and empty, while lookingFor and
     * tags also count when null. For example, zero photos, null tags and an empty lookingFor give
     * 3, which reaches the threshold and requests a system description.
     */
    private fun requestUserDescription(userInfo: UserInfo, photoSize: Int) {
        var emptyCount: Int = 0
        if (photoSize == 0) {
            emptyCount++
        }
        if ((userInfo.motto?.isEmpty() ?: false)) {
            emptyCount++
        }
        if ((userInfo.maritalStatus?.isEmpty() ?: false)) {
            emptyCount++
        }
        if (userInfo.job?.isEmpty() ?: false) {
            emptyCount++
        }
        if (userInfo.lookingFor.isNullOrEmpty()) {
            emptyCount++
        }
        if (userInfo.tags.isNullOrEmpty()) {
            emptyCount++
        }

        if (emptyCount >= 3) {
            ServiceLocator.get(IPersonal::class.java).getUserDescriptionReq(activity, uid, userInfo.sex.value) {
                userDescription ->
                systemTagsGroup?.post {
                    if (userDescription.isNotEmpty() && !isSelf) {
                        systemTagsGroup?.visibility = View.VISIBLE
                        // Joins the entries as bullet lines with no trailing newline, e.g. ["a",
                        // "b"] becomes "·a\n·b".
                        val sb = StringBuilder()
                        for (i in userDescription.indices) {
                            sb.append("·").append(userDescription[i])
                            if (i != userDescription.size - 1) {
                                sb.append("\n")
                            }
                        }
                        tagsText?.text = sb
                    } else {
                        systemTagsGroup?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * `type` is the dialog tag used when the dialog was opened. Job and emotion take only the
     * first selected item. An unknown tag leaves leaveType at 0, and that is still reported. If no
     * own user info is loaded, nothing is sent but the report still fires.
     */
    fun saveSelection(isGuideMode: Boolean, isSkip: Boolean, type: String, selectList: List<String>?) {
        var leaveType = 0
        val userInfo = ServiceLocator.get(IPersonal::class.java).myUserInfo.value?.copy()
        when (type) {
            "HobbyEditDialog" -> {
                userInfo?.tags = selectList
                leaveType = 4
            }
            "LookingForEditDialog" -> {
                userInfo?.lookingFor = selectList
                leaveType = 2
            }
            "JobEditDialog" -> {
                userInfo?.job = selectList?.get(0)
                leaveType = 1
            }
            "EmotionEditDialog" -> {
                userInfo?.maritalStatus = selectList?.get(0)
                leaveType = 3
            }
        }

        if (userInfo != null) {
            ServiceLocator.get(IPersonal::class.java).updateUserInfo(userInfo!!, false, false)
        }
        PersonAudioStatics.get().personAudioReport().tagSetFinish(leaveType, 1)
    }

    /**
     * Only the sign path reports completion. A cleared sign is stored as a single space, yet
     * syncToMoment receives the text exactly as typed.
     */
    fun saveEdit(type: String, text: String, syncMoment: Boolean) {
        val userInfo = ServiceLocator.get(IPersonal::class.java).myUserInfo.value?.copy()
        when (type) {
            "EditNameDialog" -> {
                userInfo?.nickname = text
            }
            "EditSignDialog" -> {
                val realText = if (text.isEmpty()) " " else text
                userInfo?.motto = realText
                PersonAudioStatics.get().personAudioReport().tagSetFinish(5, 1)
            }
        }

        if (userInfo != null) {
            ServiceLocator.get(IPersonal::class.java).updateUserInfo(userInfo!!, false, false)
        }

        if (syncMoment) {
            personViewModel?.syncToMoment(text)
        }
    }

    /**
     * Order matters here. The view models must exist before observeUserInfo and initWeChatSetting
     * use them, and isSelf must be set before bindViews hides the voice row. bindViews must fill
     * the fields before any section is set up.
     */
    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out FriendData> {
        val holder = ViewHolder(inflate(parent, R.layout.pf_layout_person_main_friend_module))

        photoAlbumViewModel = ViewModelHelper.getViewModel(activity, PhotoAlbumFragmentViewModel::class.java)
        personViewModel = ViewModelHelper.getViewModel(activity, PersonViewModel::class.java)
        wechatPayViewModel = ViewModelHelper.getViewModel(activity, WechatPayViewModel::class.java)

        val myUid = ServiceLocator.get(ILogin::class.java).myUid
        isSelf = uid == myUid

        bindViews(holder.itemView)
        initSignView()
        observeUserInfo()
        initAlbum()
        initEmotionJobSection()
        initLookingForSection()
        initLabelSection()
        initWeChatSetting()
        return holder
    }

    /**
     * The album is a horizontal list whose adapter is the PersonPhotoViewHolder built here. Nested
     * scrolling is turned off, so the list does not pass scroll events to its parent.
     */
    private fun initAlbum() {
        albumView?.run {
            setLayoutManager(LinearLayoutManagerWrapper(rootView.context, LinearLayoutManager.HORIZONTAL, false))
            addItemDecoration(AlbumItemDecoration(this@run, this@MakeFriendHolder))
            photoViewHolder = PersonPhotoViewHolder(
                    activity,
                    this@MakeFriendHolder,
                    rootView.context,
                    isSelf, uid
            ).apply {
                setListener(PhotoListener(this@apply, this@run, this@MakeFriendHolder))
            }
            adapter = photoViewHolder
            isNestedScrollingEnabled = false
        }
    }

    /**
     *    微信打赏设置
     */
    private fun initWeChatSetting() {
        // Runs only for the own profile, in a coroutine on the main dispatcher tied to the
        // activity lifecycle. Any non-null status shows the entry, while a null status, including
        // a null view model, hides it.
        if (isSelf) {
            activity.lifecycleScope.launch(Dispatchers.Main + defaultExceptionHandler() + CoroutineName("")) {
                val moduleStatus = wechatPayViewModel?.getWechatPayStatus()
                when (moduleStatus) {
                    true -> {
                        wechatSettingView?.apply {
                            text = "微信打赏"
                            visibility = View.VISIBLE
                        }
                    }
                    false -> {
                        wechatSettingView?.apply {
                            text = "微信打赏"
                            visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        wechatSettingView?.visibility = View.GONE
                    }
                }
            }
        } else {
            wechatSettingView?.visibility = View.GONE
        }
    }

    /**
     * Item model that routes a row to this binder; only its uid is carried.
     */
    data class FriendData(val uid: Long) {
        override fun toString(): String = "Data(uid=$uid)"
    }

    class ViewHolder(itemView: View) : ItemViewHolder<FriendData>(itemView) {
    }

    /**
     * Empty because all binding is done in createViewHolder, so rebinding a holder does not
     * refresh it.
     */
    override fun bind(holder: ViewHolder, data: FriendData, position: Int) {
    }
}
