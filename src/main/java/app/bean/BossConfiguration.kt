package app.bean

/** The boss account: its chat session cannot be deleted or marked. Its uid is 0 until the server names it. */
object BossConfiguration {
    @JvmField
    var config = Config()

    class Config(var uid: Long = 0L)

    @JvmStatic
    fun isBoss(uid: Long): Boolean = uid != 0L && uid == config.uid
}
