// Stand-in for AndroidX lifecycle-runtime's LifecycleRegistry (served only as an AAR).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        LifecycleEventObserver wrapped = Lifecycling.lifecycleEventObserver(observer);
        observers.put(observer, wrapped);
        State reached = state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        while (reached.compareTo(state) < 0 && observers.containsKey(observer)) {
            Event up = Event.upFrom(reached);
            wrapped.onStateChanged(owner, up);
            reached = up.getTargetState();
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * Unlike AndroidX, which walks observers through each event in between, this stub jumps
     * straight to the target state and sends only the given event.
     */
    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (LifecycleEventObserver observer : new ArrayList<>(observers.values())) {
            if (observers.containsValue(observer)) {
                observer.onStateChanged(owner, event);
            }
        }
    }
}
