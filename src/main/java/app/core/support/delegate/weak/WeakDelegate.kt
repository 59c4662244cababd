package app.core.support.delegate.weak

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Property delegates that hold their value weakly, so a kept owner does not keep it alive. */
object WeakDelegate {
    fun <T> weak(): ReadWriteProperty<Any?, T?> = object : ReadWriteProperty<Any?, T?> {
        private var ref: WeakReference<T>? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T? = ref?.get()

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            ref = value?.let { WeakReference(it) }
        }
    }
}
