package adapter.support.internal.policy

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import net.fennerel.lib.policy.RefreshPolicy

/** Shows list changes while the owning screen is not destroyed. */
class DefaultRefreshPolicy(private val owner: LifecycleOwner) : RefreshPolicy {
    override fun canRefresh(): Boolean = owner.lifecycle.currentState != Lifecycle.State.DESTROYED
}
