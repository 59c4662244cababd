/*
 * Asks the ImSweetKiss service whether the sweet kiss can be shown for a uid. The dialog call does
 * not show a dialog here: it opens the IM chat with that user.
 */
package com.duowan.makefriends.provider

import android.app.Activity
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.app.data.ImPageFrom
import com.duowan.makefriends.common.provider.im.api.IImSweetKissApi
import com.duowan.makefriends.common.provider.im.data.SweetKissShow

/** The sweet kiss: offered as the ImSweetKiss server answers; it happens in the IM chat with the user. */
class SweetKissImpl : IImSweetKissApi {
    override suspend fun canShowSweetKissByUid(uid: Long): SweetKissShow? =
        ProviderRpc.await("ImSweetKiss", "canShowSweetKiss", mapOf("uid" to uid))?.let {
            JsonUtil.fromJson(it, SweetKissShow::class.java)
        }

    override fun openSweetKissDialog(uid: Long, from: Int, activity: Activity) {
        // The from argument is not passed on. The chat is always opened with ImPageFrom.UNKNOW.
        ServiceLocator.get(IAppProvider::class.java).navigateMsgChat(activity, uid, ImPageFrom.UNKNOW)
    }
}
