package com.duowan.makefriends.im.msgchat.plugin

import app.core.common.msg.plugin.base.BasePlugin
import kotlin.reflect.KClass

/** The chat screen's plugins, each handed the screen's life events in order. */
class MsgPluginManager(val plugins: List<BasePlugin>) {
    /** Runs block on the screen's plugin of that class, when it has one. */
    fun <T : BasePlugin> withPlugin(type: KClass<T>, block: T.() -> Unit) {
        plugins.firstOrNull { type.isInstance(it) }?.let { @Suppress("UNCHECKED_CAST") (it as T).block() }
    }

    fun forEach(action: (BasePlugin) -> Unit) = plugins.forEach(action)
}
