// Stand-in for AndroidX lifecycle-viewmodel-ktx's viewModelScope (served only as an AAR): a main-thread scope per ViewModel, cancelled when it is cleared.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.WeakHashMap

private val viewModelScopes = WeakHashMap<ViewModel, CoroutineScope>()

val ViewModel.viewModelScope: CoroutineScope
    get() = synchronized(viewModelScopes) {
        viewModelScopes.getOrPut(this) {
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { scope -> addOnClear { scope.cancel() } }
        }
    }
