package app.core.messaging.bus

/** The app's event bus: each posted event reaches the subscribers of its type. */
object EventBus {
    @JvmStatic
    fun post(event: Any) = org.greenrobot.eventbus.EventBus.getDefault().post(event)
}
