/*
 * Shows an animated avatar in the profile header when the growth info holds privilege 10013 with
 * sub id 1. The user's avatar gif source is then observed with the activity as owner. Each value
 * it emits either loads the gif into the header's gif view or clears and hides it.
 */
package com.duowan.makefriends.person.widget

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.core.infra.avatar.gif.AvatarGifManager
import app.core.image.ImageLoader
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo

//成长信息观察者
class GrownInfoObserver(
    private val activity: FragmentActivity,
    private val header: PersonInfoHeaderView
) :
    Observer<GrownInfo?> {

    override fun onChanged(grownInfo: GrownInfo?) {
        // Null info leaves the header untouched.
        if (grownInfo == null) {
            return
        }
        val privilegeId = 10013L
        if (grownInfo.hasPrivilege(privilegeId)) {
            val privilege = grownInfo.getPrivilege(privilegeId)
            //子权益为1时展示动态头像
            if (privilege != null && privilege.subId == 1L) {
                // A missing privilege or any other sub id skips this, so the gif view keeps its
                // current state.
                AvatarGifManager.instance().getAvatarGif(grownInfo.uid).observe(activity, Observer<String?> { gif ->
                    header.mLog.info("[handleGifAvatarGrownInfo] gif: $gif")
                    // Null or blank clears the image and hides the view; gifImageView may be null,
                    // in which case no visibility changes.
                    if (gif.isNullOrBlank()) {
                        ImageLoader.with(activity).clean(header.gifImageView)
                        header.gifImageView?.visibility = View.GONE
                    } else {
                        ImageLoader.with(activity).asGif2().load(gif).intoGif2(header.gifImageView) {}
                        header.gifImageView?.visibility = View.VISIBLE
                    }
                })
            }
        }
    }

}
