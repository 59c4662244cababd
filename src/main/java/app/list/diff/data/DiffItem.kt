package app.list.diff.data

import com.silencedut.diffadapter.BaseMutableData

/**
 * A list row that a differ can match to its previous version: rows with the same feature are one
 * row, rebound unless their UI is the same; getItemViewId is the row's layout.
 */
abstract class DiffItem<T : BaseMutableData<T>> : BaseMutableData<T>() {
    abstract fun uniqueItemFeature(): Any

    abstract fun areUISame(other: T): Boolean

    abstract override fun getItemViewId(): Int
}
