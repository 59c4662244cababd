package app.base.core.main.widget

import tagflow.common.model.TagItem

/** The tags a TagLinearLayout shows; setting items redraws the row. */
class TagOldAdapter {
    var items: List<TagItem> = emptyList()
        private set
    internal var onChanged: (() -> Unit)? = null

    fun setItems(list: List<TagItem>) {
        items = list
        onChanged?.invoke()
    }
}
