/*
 * Keeps, for each owner object, a map from view-model class to its one instance. getViewModel
 * makes the owner's map on first use. When the owner has a lifecycle, it also registers an
 * observer that drops the map on destroy and clears every model in it. A missing model is then
 * built with its no-argument constructor, and if it is a BaseViewModel its create() is called.
 */
package app.base.core.framework.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.duowan.makefriends.framework.viewmodel.BaseViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One view model of each class per owner (an activity, a fragment, or a binder's context), made on
 * first request and cleared when the owner, if it has a lifecycle, is destroyed.
 */
public final class ViewModelHelper {
    /**
     * Owners are held as weak keys, so this map alone does not keep an owner reachable.
     */
    private static final Map<Object, Map<Class<?>, ViewModel>> STORES = new WeakHashMap<>();

    private ViewModelHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewModel> T getViewModel(Object owner, Class<T> type) {
        Map<Class<?>, ViewModel> store = STORES.get(owner);
        if (store == null) {
            final Map<Class<?>, ViewModel> created = new HashMap<>();
            store = created;
            STORES.put(owner, created);
            if (owner instanceof LifecycleOwner) {
                ((LifecycleOwner) owner).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        STORES.remove(source);
                        for (ViewModel vm : created.values()) {
                            vm.clear();
                        }
                    }
                });
            }
        }
        ViewModel vm = store.get(type);
        if (vm == null) {
            try {
                vm = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A class without a no-argument constructor that can be called fails here as an
                // unchecked exception.
                throw new RuntimeException("cannot create " + type.getName(), e);
            }
            store.put(type, vm);
            if (vm instanceof BaseViewModel) {
                ((BaseViewModel) vm).create();
            }
        }
        return (T) vm;
    }
}
