/*
 * Collects classes in a copy-on-write set: a duplicate is kept once, and reading while adding
 * needs no lock.
 */
package com.duowan.makefriends.provider

import com.duowan.makefriends.common.provider.app.callback.IClazzFilter
import java.util.concurrent.CopyOnWriteArraySet

/** Keeps the screens added with addClazzFilter. */
class ClazzFilterImpl : IClazzFilter {
    val filtered = CopyOnWriteArraySet<Class<*>>()

    override fun addClazzFilter(clazz: Class<*>) {
        filtered.add(clazz)
    }
}
