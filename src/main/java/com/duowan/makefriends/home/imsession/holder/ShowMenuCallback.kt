/*
 * Callback for the session long-press menu that picks its action from the chosen item's string
 * resource id. "Delete" reports the click and hands off to the holder's removal flow. "Mark" and
 * "unmark" send star-mark requests in a coroutine on the IO dispatcher, bound to the host's
 * lifecycle. "Delete mode" reports the click and starts multi-select with this uid. Any other id,
 * including null, does nothing.
 */
package com.duowan.makefriends.home.imsession.holder

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.duowan.makefriends.common.provider.home.api.IMarkStarApi
import com.duowan.makefriends.common.ui.widget.CustomMenu
import com.duowan.makefriends.home.R
import com.duowan.makefriends.home.statis.HomeStatis
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.telrira.lib.defaultCoroutineContext

class ShowMenuCallback(
    private val holder: ChatSessionHolder,
    private val uid: Long,
    private val context: Context,
    private val nickName: String
) : (CustomMenu, Int?, String?) -> Unit {

    override fun invoke(menu: CustomMenu, titleId: Int?, title: String?) {
        when (titleId) {
            R.string.home_chat_del -> {
                HomeStatis.getInstance().homeReport.reportSingleMesClick(3, uid)
                holder.removeImSession(context, nickName, uid)
            }

            R.string.home_chat_mark -> {
                // The fragment's lifecycle is preferred over the activity's. If both are null, the
                // request is skipped without notice. Because the coroutine uses lifecycleScope, it
                // is cancelled when that owner is destroyed.
                val owner: LifecycleOwner? = holder.host.fragmentOwner ?: holder.host.activity
                owner?.lifecycleScope?.launch(Dispatchers.IO + defaultCoroutineContext() + CoroutineName("")) {
                    val resultCode =
                        ServiceLocator.get(IMarkStarApi::class.java).markInImReq(uid)
                    // The mark is reported whatever result code the request returns.
                    HomeStatis.getInstance().homeReport.reportMark(uid)
                    // 44: star-mark limit reached
                    if (resultCode == 44) {
                        // Toasts must be shown on the main thread, so the coroutine switches back
                        // from IO here.
                        withContext(Dispatchers.Main) {
                            ToastUtil.show("标星人数已达上限")
                        }
                    }
                }
            }

            R.string.home_chat_un_mark -> {
                val owner: LifecycleOwner? = holder.host.fragmentOwner ?: holder.host.activity
                owner?.lifecycleScope?.launch(Dispatchers.IO + defaultCoroutineContext() + CoroutineName("")) {
                    ServiceLocator.get(IMarkStarApi::class.java).unMarkInImReq(uid)
                    HomeStatis.getInstance().homeReport.reportUnMark(uid)
                }
            }
            R.string.home_chat_del_mode -> {
                HomeStatis.getInstance().homeReport.reportmMultiMesClick(3)
                // If the delete model is null, this menu item has no effect.
                holder.delModel?.startDelMode(uid)
            }
        }
    }
}
