package com.duowan.makefriends.common.activitydelegate

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property that holds its value weakly (a view that must not outlive its screen). */
class Weak<T> : ReadWriteProperty<Any, T?> {
    private var ref: WeakReference<T>? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): T? = ref?.get()

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        ref = value?.let { WeakReference(it) }
    }
}
