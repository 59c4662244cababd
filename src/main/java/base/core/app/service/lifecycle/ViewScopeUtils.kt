package base.core.app.service.lifecycle

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

/** Coroutine scopes for views. */
object ViewScopeUtils {
    /** The scope of the screen whose context view has (cancelled when that screen is destroyed), or null when the context has no lifecycle. */
    @JvmStatic
    fun findScope(view: View): LifecycleCoroutineScope? {
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is LifecycleOwner) return context.lifecycle.coroutineScope
            context = context.baseContext
        }
        return null
    }
}
