package app.core.shared.roleplay.grade.item

import com.duowan.makefriends.common.prersonaldata.UserInfo

/** One role-play seat's role grade: its user, the grade and what changing it costs. */
data class RolePlayGradeItem(
    val uid: Long = 0L,
    val roomId: Long = 0L,
    /** The seat's icon (0..6). */
    val iconIndex: Int = 0,
    val userInfo: UserInfo? = null,
    val isGradeDownVisible: Boolean = false,
    val isMaxGrade: Boolean = false,
    val isMinGrade: Boolean = false,
    val info: GradeInfo = GradeInfo()
) {
    /** A grade and the diamonds a change costs, for room owners and managers or for others. */
    data class GradeInfo(
        val level: Int = 0,
        val levelName: String = "",
        val avatarUrl: String = "",
        val privilegedUpgradeCost: Long = 0L,
        val normalUpgradeCost: Long = 0L,
        val privilegedDowngradeCost: Long = 0L,
        val normalDowngradeCost: Long = 0L
    )
}
