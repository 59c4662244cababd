/*
 * Sets up the header's verification label list. A click on a label whose tag type is 1 opens the
 * verify dialog with the official cert data and the position. Any other click routes to the user
 * cert's uri. The list is then shown, given the header's adapter, and the age layout gets a px12dp
 * bottom margin.
 */
package com.duowan.makefriends.person.widget

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.settings.IUriGo
import app.context.AppContextHolder
import com.duowan.makefriends.framework.ui.label.LabelFlowLayout
import com.duowan.makefriends.room.dialog.GoodSoundVerifyDialog
import com.duowan.xunyou.R

class VerifyListRunnable(
    private val section: AvatarFrameSection
) : Runnable {

    override fun run() {
        val header = section.parent.parent.header
        //好声音认证
        header.verifyList?.setOnLabelClickListener(LabelFlowLayout.OnLabelClickListener { view, position, _, _ ->
            val tag = header.tags.getOrNull(position)
            //类型1为官方认证
            if (tag != null && tag.second == 1) {
                // Without official cert data the click does nothing.
                section.dataOfficialCert?.let {
                    GoodSoundVerifyDialog.show(it, position)
                }
            } else {
                // Also reached when the position is past the end of header.tags, since getOrNull
                // gives null there; a null cert or uri does nothing.
                section.dataUserCert?.let {
                    it.uri?.let { uri ->
                        ServiceLocator.get(IUriGo::class.java)
                            .uriGo(uri, view.context)
                    }
                }
            }

            // True is returned for every click, whichever branch ran.
            true
        })
        header.verifyList?.visibility = View.VISIBLE
        header.verifyList?.setAdapter(header.verifyAdapter)
        (header.ageLayout?.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = AppContextHolder.getContext()
            .resources.getDimensionPixelSize(R.dimen.px12dp)

    }
}
