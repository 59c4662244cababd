// Stand-in for AndroidX lifecycle-runtime-ktx's lifecycleScope (served only as an AAR): a main-thread
// scope per lifecycle, cancelled when the lifecycle is destroyed.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.WeakHashMap

private val scopes = WeakHashMap<Lifecycle, CoroutineScope>()

val LifecycleOwner.lifecycleScope: CoroutineScope
    get() = synchronized(scopes) {
        scopes.getOrPut(lifecycle) {
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { scope ->
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) scope.cancel()
                else lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
                })
            }
        }
    }
