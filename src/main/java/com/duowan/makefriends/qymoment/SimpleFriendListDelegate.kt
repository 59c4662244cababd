/*
 * A friend picker run as a delegate of a host activity. It shows an empty list, loads the friend
 * uids from the IM relation store on a background thread, and then swaps them in and redraws on
 * the main thread. Each row shows the cached nickname, or the bare uid when none is cached. A tap
 * hands that uid back to the opener as an OK result and closes the screen.
 */
package com.duowan.makefriends.qymoment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.module.ui.activity.BaseActivity
import app.core.service.ServiceLocator
import app.msg.repository.RepositoryManager
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.im.database.api.IImRepository
import com.duowan.xunyou.R
import net.fennerel.lib.extension.LinearLayoutManagerWrapper

/** The user's friends, from the friend table; a tap returns the friend's uid ("uid") as the result. */
class SimpleFriendListDelegate : BaseActivity() {
    /**
     * Replaced only on the main thread, where the adapter also reads it, so no lock is needed; it
     * stays empty until the background load posts.
     */
    private var friends: List<Long> = emptyList()

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        activity.setContentView(R.layout.xhqy_activity_simple_friend_list)
        activity.findViewById<View>(R.id.back_btn)?.setOnClickListener { activity.finish() }
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Rows are plain TextViews with fixed pixel padding; no row layout is inflated.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 36, 48, 36) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Only the personal cache is read here; a uid of 42 with no cached entry shows as
                // "42".
                val uid = friends[position]
                (holder.itemView as TextView).text =
                    ServiceLocator.get(IPersonal::class.java).getUserInfoCache(uid)?.nickname ?: uid.toString()
                holder.itemView.setOnClickListener {
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("uid", uid))
                    activity.finish()
                }
            }

            override fun getItemCount() = friends.size
        }
        activity.findViewById<RecyclerView>(R.id.friend_list).apply {
            layoutManager = LinearLayoutManagerWrapper(activity)
            this.adapter = adapter
        }
        BackgroundExecutor.execute {
            // The safe cast yields null when the IM repository is another implementation, and
            // orEmpty then gives an empty list, so the screen shows no rows instead of failing.
            val relation = (ServiceLocator.get(IImRepository::class.java) as? RepositoryManager)?.relationRepository
            val uids = relation?.friendList.orEmpty().map { it.uid }
            // Both the swap and notifyDataSetChanged go to the main handler because RecyclerView
            // reads friends there during layout.
            BackgroundExecutor.getMainHandler().post {
                friends = uids
                adapter.notifyDataSetChanged()
            }
        }
    }
}
