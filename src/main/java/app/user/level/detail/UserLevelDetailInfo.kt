/*
 * Holds a user's level, experience and privilege counts along with the lists of privileges gained
 * and still to gain, and answers whether a privilege type is already held.
 */
package app.user.level.detail

import com.duowan.makefriends.common.prersonaldata.data.data.PrivilegeInfo

data class UserLevelDetailInfo(val uid: Long, val level: Long, val nextLevel: Long,  val exp: Long, val expNextLevel: Long,
                               val todayExp: Long, val todayExpMax: Long, val privilegeNum: Long, val privilegeTotal: Long,
                               val privilegeListGeted: List<PrivilegeInfo>, val privilegeListWillGet: List<PrivilegeInfo>, val userGrownSpeedRate: Long) {
    fun hasPrivilege(priId: Long): Boolean {
        // This is a linear scan that stops at the first match. An entry whose id is null never
        // matches.
        privilegeListGeted.forEach {
            if (priId == it.id?.typeId) {
                return true
            }
        }
        return false
    }
}
