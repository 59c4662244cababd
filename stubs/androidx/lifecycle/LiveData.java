// Stand-in for AndroidX lifecycle-livedata's LiveData (served only as an AAR): delivers on the main looper.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Object data = NOT_SET;
    private int version = -1;

    public LiveData() {
    }

    public LiveData(T value) {
        data = value;
        version = 0;
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // AndroidX throws IllegalArgumentException when an observer already added is added again
        // with another owner; this stub ignores the second call.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || observers.containsKey(observer)) {
            return;
        }
        Wrapper wrapper = new Wrapper(owner, observer);
        observers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<? super T> observer) {
        Wrapper wrapper = observers.remove(observer);
        if (wrapper != null) {
            wrapper.owner.getLifecycle().removeObserver(wrapper);
        }
    }

    public void removeObservers(LifecycleOwner owner) {
        for (Wrapper wrapper : new ArrayList<>(observers.values())) {
            if (wrapper.owner == owner) {
                removeObserver(wrapper.observer);
            }
        }
    }

    /** Observes with no lifecycle: every value from now on, until the process ends. */
    public void observeForever(Observer<? super T> observer) {
        observe(FOREVER, observer);
    }

    private static final LifecycleOwner FOREVER = new LifecycleOwner() {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    };

    @SuppressWarnings("unchecked")
    public T getValue() {
        Object value = data;
        return value == NOT_SET ? null : (T) value;
    }

    protected void setValue(T value) {
        version++;
        data = value;
        for (Wrapper wrapper : new ArrayList<>(observers.values())) {
            wrapper.dispatch();
        }
    }

    /**
     * Each post runs its own setValue here, unlike AndroidX, where posts made before the main
     * thread runs are merged and only the last value is set.
     */
    protected void postValue(T value) {
        main.post(() -> setValue(value));
    }

    private final class Wrapper implements LifecycleEventObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        int lastVersion = -1;

        Wrapper(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                removeObserver(observer);
            } else {
                dispatch();
            }
        }

        void dispatch() {
            if (observers.get(observer) != this || version == lastVersion
                    || !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            lastVersion = version;
            observer.onChanged(getValue());
        }
    }
}
