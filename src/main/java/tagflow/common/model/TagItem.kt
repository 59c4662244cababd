package tagflow.common.model

import android.content.Context
import android.view.View

/** One tag of a tag row: it makes its own view. */
abstract class TagItem {
    abstract fun createView(context: Context): View
}
