package lib.core.data

import net.fennerel.lib.PayloadKey

/**
 * The fields of a row's item that can be bound alone: each key with the value it reads from the
 * item. Two versions of an item differ by the keys whose values differ.
 */
class PayloadBuilder<T>(block: PayloadBuilder<T>.() -> Unit) {
    private val fields = LinkedHashMap<String, (T) -> Any?>()

    init {
        block()
    }

    fun bind(key: String, value: (T) -> Any?) {
        fields[key] = value
    }

    /** The keys whose values differ between the two, or null when none does. */
    fun changes(oldItem: T, newItem: T): PayloadKey? {
        val keys = fields.filter { it.value(oldItem) != it.value(newItem) }.keys
        return if (keys.isEmpty()) null else PayloadKey.of(*keys.toTypedArray())
    }
}
