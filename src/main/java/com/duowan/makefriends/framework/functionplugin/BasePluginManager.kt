package com.duowan.makefriends.framework.functionplugin

/** Holds the function plugins a screen is built from, for as long as the screen lives. */
class BasePluginManager(val host: Any, vararg plugins: Any) {
    val plugins: List<Any> = plugins.toList()
}
