package sdk.app.core.gift.turnover.data.config

import java.util.UUID

/** What the payment requests and reports carry: this run's trace key, the pay channel and the source. */
object PayConfig {
    private val key = UUID.randomUUID().toString()

    fun getKey() = key

    fun getChannel() = "android"

    fun getSource() = "app"
}
