package com.duowan.makefriends.common.provider.app.callback

/** Screens the app opens on its own behalf (camera, picker …) that do not count as leaving it. */
interface IClazzFilter {
    fun addClazzFilter(clazz: Class<*>)
}
