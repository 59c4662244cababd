/*
 * Logs errors from the VIP icon config request under the MeMenuUtil tag.
 */
package app.me.menu

import com.duowan.makefriends.framework.rx.Consumer
import base.log.Logger

object VipErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Logger.info("MeMenuUtil", "[vip] error $t")
    }
}
