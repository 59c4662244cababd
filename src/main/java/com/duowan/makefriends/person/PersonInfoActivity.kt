package com.duowan.makefriends.person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.xunyou.R

/** A user's profile screen: the user's nickname as last known. */
class PersonInfoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info_roomsb)
        val uid = intent.getLongExtra(KEY_UID, 0L)
        findViewById<TextView>(R.id.person_info_nickname).text =
            ServiceLocator.get(IPersonal::class.java).getUserInfoCache(uid)?.nickname ?: uid.toString()
    }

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
