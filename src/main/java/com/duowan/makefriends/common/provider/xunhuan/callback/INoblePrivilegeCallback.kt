package com.duowan.makefriends.common.provider.xunhuan.callback

import app.core.base.data.feedback.model.noble.NobleChangeBroadcast
import app.core.base.data.feedback.model.noble.NobleGradeChange

/** Noble grade news, broadcast through ServiceLocator.callback. */
interface INoblePrivilegeCallback {
    /** The signed-in user's own noble grade changed. */
    interface INobleChange {
        fun onNobleChangeNotify(nobleGradeChange: NobleGradeChange?)
    }

    /** Someone's noble grade change, announced to everyone. */
    interface INobleChangeBroadcast {
        fun onNobleChangeBroadcast(nobleChangeBroadcast: NobleChangeBroadcast)
    }
}
