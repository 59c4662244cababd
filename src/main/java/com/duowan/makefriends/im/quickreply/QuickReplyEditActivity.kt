/*
 * Lists the user's quick replies for editing. onCreate makes one RecyclerView the whole page,
 * feeds it from QuickReplyEditViewModel's replies, and opens a photo viewer whenever the model
 * raises previewEvent. load is called last, once both observers are in place.
 */
package com.duowan.makefriends.im.quickreply

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.protocol.nano.YyfriendsUserinfo
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.im.quickreply.viewmodel.QuickReplyEditViewModel
import com.duowan.xunyou.R
import net.fennerel.lib.MultipleViewTypeAdapter

/** The user's quick replies to edit, one QuickReplyEditBinder row each. */
class QuickReplyEditActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this, null).apply { id = R.id.quick_reply_edit_list }
        setContentView(list)
        val adapter = MultipleViewTypeAdapter.Builder().setActivity(this).addBinder(QuickReplyEditBinder()).build()
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // QuickReplyEditDialog looks up the model through this same activity, so its saves reach
        // the list observed here.
        val model = ViewModelHelper.getViewModel(this, QuickReplyEditViewModel::class.java)
        model.replies.observe(this) { adapter.submitList(it) }
        model.previewEvent.observe(this) { item ->
            val photo = YyfriendsUserinfo.PhotoInfo().also { it.url = item.content; it.fileId = item.id }
            ServiceLocator.get(IAppProvider::class.java).openPicker(supportFragmentManager, android.R.id.content, 0L, arrayListOf(photo), 0)
        }
        model.load()
    }
}
