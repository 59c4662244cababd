package app.common.core.feature.battle.room.data

/**
 * The end of a room battle as the server pushes it: the two rooms' owners, their scores by uid, the
 * richest giver (MVP) and the winner's punishment. refresh() works out the outcome for the owner's side
 * from the scores: draw 1, win 2, fail 3.
 */
class BattleResult(
    val ownerUid: Long = 0,
    val enemyUid: Long = 0,
    val wealthUid: Long = 0,
    val wealthScore: Long = 0,
    val scores: Map<Long, Long> = emptyMap(),
    val mvpCount: Int = 0,
    val rank: Int = 0,
    val winStreak: Int = 0,
    val levelId: Int = 0,
    val spankId: Long? = null,
    val spankInfo: SpankInfo? = null
) {
    var resultType = 0
        private set
    var isTie = false
        private set
    /** The owner's score less the enemy's. */
    var scoreDiff = 0L
        private set

    fun refresh() {
        scoreDiff = (scores[ownerUid] ?: 0) - (scores[enemyUid] ?: 0)
        isTie = scoreDiff == 0L
        resultType = when {
            isTie -> 1
            scoreDiff > 0 -> 2
            else -> 3
        }
    }

    /** The punishment the winner may hand out. */
    class SpankInfo(val avatar: String? = null)
}
