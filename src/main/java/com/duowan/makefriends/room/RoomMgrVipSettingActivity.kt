/*
 * A small form that gives a room role to the user whose id is typed in. The companion's intent
 * builders set the role extra. onCreate reads that extra, and the add button parses the input as a
 * Long, calls IRoomRoleApi.addRole and closes the screen.
 */
package com.duowan.makefriends.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import app.context.AppContextHolder
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi
import com.duowan.xunyou.R

/** Gives a room role (its intent names which) to the user whose id is entered. */
class RoomMgrVipSettingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_role_add_roomsb)
        // An intent without the extra gives the manager role.
        val role = intent.getIntExtra(KEY_ROLE, IRoomRoleApi.ROLE_MANAGER)
        val input = findViewById<EditText>(R.id.room_role_uid)
        findViewById<android.view.View>(R.id.room_role_add).setOnClickListener {
            // Input that is not a whole number, such as empty text, letters or a value outside the
            // Long range, does nothing and leaves the screen open.
            input.text.toString().toLongOrNull()?.let {
                ServiceLocator.get(IRoomRoleApi::class.java).addRole(role, it)
                finish()
            }
        }
    }

    companion object {
        private const val KEY_ROLE = "role"

        private fun intentFor(role: Int) =
            Intent(AppContextHolder.getContext(), RoomMgrVipSettingActivity::class.java).putExtra(KEY_ROLE, role)

        fun getVipIntent() = intentFor(IRoomRoleApi.ROLE_VIP)

        fun getManagerIntent() = intentFor(IRoomRoleApi.ROLE_MANAGER)

        fun getNamingIntent() = intentFor(IRoomRoleApi.ROLE_NAMING)
    }
}
