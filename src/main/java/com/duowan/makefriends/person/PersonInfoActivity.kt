package com.duowan.makefriends.person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.person.adapter.MakeFriendHolder
import com.duowan.makefriends.person.dialog.IEditResult
import com.duowan.makefriends.person.viewmodel.PhotoAlbumFragmentViewModel
import com.duowan.makefriends.person.widget.AvatarFrameSection
import com.duowan.makefriends.person.widget.PersonInfoHeaderView
import com.duowan.xunyou.R

/** A user's profile screen: the user's nickname as last known, the header (animated avatar, certification tags), then the profile module (motto, labels, album). */
class PersonInfoActivity : FragmentActivity(), IEditResult {
    private lateinit var friendModule: MakeFriendHolder
    lateinit var header: PersonInfoHeaderView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info_roomsb)
        val uid = intent.getLongExtra(KEY_UID, 0L)
        findViewById<TextView>(R.id.person_info_nickname).text =
            ServiceLocator.get(IPersonal::class.java).getUserInfoCache(uid)?.nickname ?: uid.toString()
        ViewModelHelper.getViewModel(this, PhotoAlbumFragmentViewModel::class.java).uid = uid
        friendModule = MakeFriendHolder(this, uid)
        val modules = findViewById<ViewGroup>(R.id.person_info_modules)
        header = PersonInfoHeaderView(this, layoutInflater.inflate(R.layout.person_info_header, modules, false).also { modules.addView(it) })
        AvatarFrameSection(header).load(uid)
        modules.addView(friendModule.createViewHolder(modules).itemView)
    }

    override fun onEditDone(type: String, text: String, syncMoment: Boolean) = friendModule.saveEdit(type, text, syncMoment)

    override fun onSelectDone(type: String, selectList: List<String>) = friendModule.saveSelection(false, false, type, selectList)

    companion object {
        const val KEY_UID = "uid"

        @JvmStatic
        fun start(context: Context, uid: Long?) {
            val intent = Intent(context, PersonInfoActivity::class.java).putExtra(KEY_UID, uid ?: 0L)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
