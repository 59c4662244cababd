/*
 * Binds saved-account rows in the account-switch list, showing each user's nickname, id, circular
 * portrait and whether it is the account in use. Tapping a row not in use logs out the current
 * session. It then polls the login SDK until logout is reported and logs in with the chosen
 * account's uid and credit. A loading dialog stored on the delegate stays non-cancelable
 * meanwhile. Swiping is turned off for the account in use, and the delete button hands the row to
 * the callback.
 */
package com.duowan.makefriends.login.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import common.base.core.data.account.store.model.UseInfo
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk
import com.duowan.makefriends.common.ui.dialog.CommonLoadingDialog
import com.duowan.makefriends.framework.kt.findHost
import com.duowan.makefriends.framework.util.NetworkUtils
import com.duowan.xunyou.R
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.log.Logger
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import net.telrira.lib.defaultExceptionHandler

class AccountItemHolder(val callback: SwitchAccountDelegate.DelAccountCallback, val delegate: SwitchAccountDelegate) : ItemViewBinder<AccountItemHolder.Data, AccountItemHolder.ViewHolder>() {

    override fun canHandle(anyData: Any): Boolean {
        // Exact class comparison, so subclasses of Data are not accepted by this binder.
        return anyData::class.java == Data::class.java
    }

    /**
     * isUsing is mutable and the click handler reads it when tapped, not when bound, so changing
     * it affects a row's tap behaviour without a rebind.
     */
    data class Data(val useInfo: UseInfo, var isUsing: Boolean)

    class ViewHolder(itemView: View): ItemViewHolder<Data>(itemView) {
        val header = itemView.findViewById<ImageView>(R.id.header)
        val name = itemView.findViewById<TextView>(R.id.name)
        val idTag = itemView.findViewById<TextView>(R.id.id_tag)
        val loginStatus = itemView.findViewById<ImageView>(R.id.login_status)
        val deleteButton = itemView.findViewById<AppCompatButton>(R.id.delete)
        val contentBlock = itemView.findViewById<View>(R.id.content_block)
    }

    @SuppressLint("CheckResult")
    override fun bind(holder: ViewHolder, data: Data, position: Int) {
        holder.name.text = data.useInfo.nickname()
        holder.idTag.text = "id: " + data.useInfo.displayId()
        ImageLoader.with(holder.itemView.findHost()).loadPortraitCircle(data.useInfo.portrait()).into(holder.header)
        // The cast yields null when the row root is not a SwipeMenuLayout, and then the swipe
        // toggles below are skipped.
        val containerView = (holder.itemView as? SwipeMenuLayout)
        if (data.isUsing) {
            holder.loginStatus.setImageResource(R.drawable.xy_account_switch_icon_login)
            containerView?.setSwipeEnable(false)
        } else {
            holder.loginStatus.setImageResource(R.drawable.xy_account_switch_icon_not_login)
            containerView?.setSwipeEnable(true)
        }

        holder.contentBlock.setOnClickListener {
            // Tapping the account already in use does nothing.
            if (!data.isUsing) {
                if (!NetworkUtils.isAppNetworkAvailableAndRecover()) {
                    ToastUtil.showNoNetworkToast()
                } else {
                    // The dialog is kept on the delegate so other delegate code can reach it, and
                    // it only becomes cancelable again after loginWithCredit is issued.
                    val f = CommonLoadingDialog.show(delegate.realActivity.supportFragmentManager)
                    f.setCancelable(false)
                    delegate.loadingDialog = f
                    delegate.realActivity.lifecycleScope.launch(Dispatchers.Main + defaultExceptionHandler() + CoroutineName("")) {
                        delegate.loadingDialog?.setCancelable(false)
                        ServiceLocator.get(IAppProvider::class.java).logout()
                        // The child coroutine runs in the activity's lifecycle scope on Main, so
                        // the polling loop ends if that scope is cancelled.
                        launch {
                            // Poll until the logout has finished, then log in with the selected account
                            while (true) {
                                if (ServiceLocator.get(ILoginSdk::class.java).isLogined().not()) {
                                    // Both logout flags on the delegate are cleared before logging
                                    // in again.
                                    delegate.setLogoutPending(false)
                                    delegate.setLogoutHandling(false)
                                    withContext(Dispatchers.Main) {
                                        ServiceLocator.get(ILoginSdk::class.java).loginWithCredit(data.useInfo.uid().toString(), data.useInfo.credit())
                                        delegate.loadingDialog?.setCancelable(true)
                                    }
                                    break
                                }
                                // The loop checks every 500 ms. For example, if logout completes
                                // at 1.2 s, checks at 0, 0.5 and 1.0 s still see a login, and the
                                // check at 1.5 s starts the new login.
                                delay(500)
                            }
                        }
                    }
                }
            }
        }

        holder.deleteButton.setOnClickListener {
            Logger.info("AccountItemHolder", "del ${data.useInfo.uid()}")
            // The callback receives the uid together with the row's swipe layout.
            callback.delAccount(data.useInfo.uid(), containerView!!)
        }
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out Data> {
        // Each row is inflated from the account-switch item layout into the given parent.
        return ViewHolder(parent.inflate(R.layout.xy_item_account_switch))
    }
}
