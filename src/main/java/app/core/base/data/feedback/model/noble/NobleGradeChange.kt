package app.core.base.data.feedback.model.noble

import com.duowan.makefriends.common.provider.xunhuan.data.NobleGradeChgType

/** A change of the signed-in user's noble grade. */
data class NobleGradeChange(val uid: Long, val gradeChgType: NobleGradeChgType)
