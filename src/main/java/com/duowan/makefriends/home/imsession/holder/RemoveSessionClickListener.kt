/*
 * Confirm-click handler that asks the IM provider, found through the service locator, to remove
 * the session for the stored uid.
 */
package com.duowan.makefriends.home.imsession.holder

import android.view.View
import com.duowan.makefriends.common.provider.im.api.IImProvider
import com.duowan.makefriends.common.MessageBox
import app.core.service.ServiceLocator

class RemoveSessionClickListener(
    private val uid: Long,
    private val box: MessageBox
) : View.OnClickListener {

    override fun onClick(v: View?) {
        ServiceLocator.get(IImProvider::class.java).removeImSession(uid)
        // The box is hidden only after the removal call returns.
        box.hideMsgBox()
    }
}
