/*
 * load sets the header's tag adapter and a grown-info observer, then asks for the user's grown
 * info by callback. Posting the answer to the LiveData makes the observer run on the main thread
 * under the activity's lifecycle. In the activity's lifecycle scope, it fetches official and user
 * certificates concurrently. When both are in, their icons are appended to header.tags, and if any
 * tag exists, VerifyListRunnable is posted to the tag list.
 */
package com.duowan.makefriends.person.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.base.kit.core.model.Pair2
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi
import com.duowan.makefriends.common.prersonaldata.data.UserCert
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The avatar part of the profile header: the animated avatar that the user's grown info allows,
 * and the certification tags, the official ones (type 1) first, then the user's own (type 2).
 */
class AvatarFrameSection(val parent: PersonInfoHeaderView) {
    var dataOfficialCert: List<UserCert>? = null
    var dataUserCert: UserCert? = null
    private val grownInfo = MutableLiveData<GrownInfo?>()

    fun load(uid: Long) {
        // parent.parent is the activity, so this reads its header property, which must be set
        // before load.
        val header = parent.parent.header
        header.verifyAdapter = VerifyTagAdapter(this, header.tags)
        grownInfo.observe(header.activity, GrownInfoObserver(header.activity, header))
        // postValue lets the callback arrive on any thread.
        ServiceLocator.get(IGrownInfoApi::class.java).getGrownInfoCallback(uid) { grownInfo.postValue(it) }
        header.activity.lifecycleScope.launch {
            val official = async { fetchOfficialCertList(uid) }
            val user = async { fetchUserIsCertReq(uid) }
            dataOfficialCert = official.await()
            dataUserCert = user.await()
            // Official icons come first with type 1, and a null icon becomes an empty string; the
            // user's icon follows with type 2, and only when it is present.
            dataOfficialCert?.forEach { header.tags.add(Pair2(it.icon ?: "", 1)) }
            dataUserCert?.icon?.let { header.tags.add(Pair2(it, 2)) }
            if (header.tags.isNotEmpty()) {
                // Nothing is posted when the tag list view is absent from the layout.
                header.verifyList?.post(VerifyListRunnable(this@AvatarFrameSection))
            }
        }
    }
}
