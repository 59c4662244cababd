/*
 * Builds the profile screen for the uid in the intent by stacking three views into the modules
 * container: the header, a horizontal gift strip, and then the profile module's view. The nickname
 * shows cached info or the uid at once, then follows a user-info LiveData. Gift-wall answers
 * arrive through ServiceLocator registration between onCreate and onDestroy, are counted per gift,
 * and are redrawn whenever the gift list changes, because the icons come from it. Edit-dialog
 * results go to the profile module, and album deletions go to the album view model.
 */
package com.duowan.makefriends.person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.gift.GiftNotification
import com.duowan.makefriends.common.provider.gift.IGiftData
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi
import com.duowan.makefriends.common.provider.gift.data.PersonGiftWallInfo
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.gift.GiftModel
import com.duowan.makefriends.model.gift.request.IGiftProto
import com.duowan.makefriends.person.adapter.MakeFriendHolder
import com.duowan.makefriends.person.adapter.VipGifAdapter
import com.duowan.makefriends.person.dialog.IEditResult
import com.duowan.makefriends.person.viewmodel.PersonViewModel
import com.duowan.makefriends.person.viewmodel.PhotoAlbumFragmentViewModel
import com.duowan.makefriends.person.widget.AvatarFrameSection
import com.duowan.makefriends.person.widget.PersonInfoHeaderView
import com.duowan.xunyou.R

/**
 * A user's profile screen: the user's nickname as the profile module's user info brings it, the
 * header (animated avatar, certification tags), the gifts of the user's gift wall, then the
 * profile module (motto, labels, album).
 */
class PersonInfoActivity : FragmentActivity(), IEditResult, GiftNotification.PersonGiftWallQueryResultNotification, AlbumPreviewListener {
    private lateinit var friendModule: MakeFriendHolder
    lateinit var header: PersonInfoHeaderView
    private lateinit var vipGifts: VipGifAdapter
    /**
     * The last successful wall answer, kept so the grid can be rebuilt when the gift list arrives;
     * it stays null until then.
     */
    private var giftWall: PersonGiftWallInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info_roomsb)
        // 0 when the extra is missing; start always puts one.
        val uid = intent.getLongExtra(KEY_UID, 0L)
        val personal = ServiceLocator.get(IPersonal::class.java)
        val nickname = findViewById<TextView>(R.id.person_info_nickname)
        // Falls back to the uid as text when the cache has no info for this user.
        nickname.text = personal.getUserInfoCache(uid)?.nickname ?: uid.toString()
        // The album view model is held at activity scope, so any part that gets it from this
        // activity sees this uid.
        ViewModelHelper.getViewModel(this, PhotoAlbumFragmentViewModel::class.java).uid = uid
        friendModule = MakeFriendHolder(this, uid)
        val modules = findViewById<ViewGroup>(R.id.person_info_modules)
        // Inflated with attach false and then added, so it takes modules' layout params while the
        // same view is handed to the header wrapper.
        header = PersonInfoHeaderView(this, layoutInflater.inflate(R.layout.person_info_header, modules, false).also { modules.addView(it) })
        // header must already be assigned, because AvatarFrameSection.load reads it back through
        // this activity's header property.
        AvatarFrameSection(header).load(uid)
        vipGifts = VipGifAdapter(this)
        modules.addView(RecyclerView(this, null).apply {
            setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            adapter = vipGifts
        })
        // Registration comes before the wall request below is sent.
        ServiceLocator.register(this)
        val myUid = ServiceLocator.get(ILogin::class.java).myUid
        ServiceLocator.get(IGiftProto::class.java).sendGetAnchorRecvPropIdsReq(uid, true, myUid, 0, 0, false)
        // The wall's icons come from the gift list: asked for when not yet held, the grid redrawn when it comes.
        val giftList = ServiceLocator.get(IGiftData::class.java).giftListLiveData
        if (giftList.value == null) ServiceLocator.get(IGiftProtoApi::class.java).queryGiftsByChannel(GiftModel.USED_CHANNEL)
        // Redraws from the stored wall on each gift-list change; before any wall arrives, giftWall
        // is null and nothing happens.
        giftList.observe(this) { giftWall?.let { onPersonalGiftWallResultNotification(it) } }
        modules.addView(friendModule.createViewHolder(modules).itemView)
        // The module has asked for the user's info; the nickname follows each answer.
        val userInfo: LiveData<UserInfo> = if (uid == myUid) personal.myUserInfo
            else ViewModelHelper.getViewModel(this, PersonViewModel::class.java).userInfoLiveData()
        // An answer with a null nickname leaves the current text.
        userInfo.observe(this) { info -> info.nickname?.let { nickname.text = it } }
    }

    override fun onDestroy() {
        // Undoes the registration from onCreate so this activity stops receiving notifications.
        ServiceLocator.unregister(this)
        super.onDestroy()
    }

    /** The gift wall's gifts, each shown once with the number of times it is listed. */
    override fun onPersonalGiftWallResultNotification(info: PersonGiftWallInfo) {
        // A failed answer keeps the previous grid and giftWall.
        if (!info.success) return
        val gifts = ServiceLocator.get(IGiftData::class.java)
        // runOnUiThread moves both the state change and the adapter update onto the UI thread.
        runOnUiThread {
            giftWall = info
            // eachCount keeps first-seen order, so propIds [7, 3, 7] gives item 7 with count 2,
            // then item 3 with count 1; a gift absent from the list gets a null icon url.
            vipGifts.setItems(info.propIds.groupingBy { it }.eachCount().map { (id, count) ->
                VipGifAdapter.GifItem().apply {
                    imageUrl = gifts.getGift(id)?.iconUrl
                    this.count = count
                }
            })
        }
    }

    /**
     * Keeps the shared album view model in step after the preview deletes photos.
     */
    override fun onDeleteAlbum(ids: List<String>) = ViewModelHelper.getViewModel(this, PhotoAlbumFragmentViewModel::class.java).removePhotos(ids)

    override fun onEditDone(type: String, text: String, syncMoment: Boolean) = friendModule.saveEdit(type, text, syncMoment)

    /**
     * Selections go to the module with both boolean arguments set to false.
     */
    override fun onSelectDone(type: String, selectList: List<String>) = friendModule.saveSelection(false, false, type, selectList)

    companion object {
        const val KEY_UID = "uid"

        @JvmStatic
        fun start(context: Context, uid: Long?) {
            // A null uid is sent as 0, the same value onCreate falls back to.
            val intent = Intent(context, PersonInfoActivity::class.java).putExtra(KEY_UID, uid ?: 0L)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
