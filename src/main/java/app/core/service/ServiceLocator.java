package app.core.service;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's registry: one implementation per API interface, put by the Application, and the
 * registered receivers of callback interfaces, which {@link #callback} reaches all at once.
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> APIS = new ConcurrentHashMap<>();
    private static final List<Object> RECEIVERS = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, Object> CALLBACKS = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    /** An implementation replaced by another (a later Application in the same process) hears no more callbacks. */
    public static <T> void put(Class<T> api, T impl) {
        Object replaced = APIS.put(api, impl);
        if (replaced != null && replaced != impl) {
            RECEIVERS.remove(replaced);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api) {
        Object impl = APIS.get(api);
        if (impl == null) {
            throw new IllegalStateException("no implementation registered for " + api.getName());
        }
        return (T) impl;
    }

    public static void register(Object receiver) {
        if (!RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static void unregister(Object receiver) {
        RECEIVERS.remove(receiver);
    }

    /** A proxy that hands each call to every registered receiver implementing the interface. */
    @SuppressWarnings("unchecked")
    public static <T> T callback(Class<T> type) {
        return (T) CALLBACKS.computeIfAbsent(type, t -> Proxy.newProxyInstance(t.getClassLoader(),
                new Class<?>[]{t}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(RECEIVERS, args);
                    }
                    for (Object receiver : RECEIVERS) {
                        if (t.isInstance(receiver)) {
                            method.invoke(receiver, args);
                        }
                    }
                    return defaultValue(method.getReturnType());
                }));
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == void.class || !type.isPrimitive()) {
            return null;
        } else if (type == char.class) {
            return '\0';
        }
        return Array.get(Array.newInstance(type, 1), 0);
    }
}
