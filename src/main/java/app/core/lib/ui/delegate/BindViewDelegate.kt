package app.core.lib.ui.delegate

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A view property of a View, found by id in that view on first read and kept. */
class BindViewDelegate<T : View>(private val id: Int) : ReadOnlyProperty<View, T?> {
    private var view: T? = null

    override fun getValue(thisRef: View, property: KProperty<*>): T? {
        return view ?: thisRef.findViewById<T>(id)?.also { view = it }
    }
}
