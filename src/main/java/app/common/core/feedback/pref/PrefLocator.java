/*
 * Builds, once per interface and then cached, a dynamic proxy whose calls read or write the
 * SharedPreferences file named after the interface's simple name. Each call derives its key from
 * the method name. Set and put calls write through an editor, and other calls return the stored
 * value or, failing that, the call's argument as the default.
 */
package app.common.core.feedback.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context.AppContextHolder;

/**
 * Gives a preference interface backed by SharedPreferences named after it: getX(default) and
 * isX(default) read key "x", setX(value) and putX(value) write it.
 */
public final class PrefLocator {

    private static final Map<Class<?>, Object> PREFS = new ConcurrentHashMap<>();

    private PrefLocator() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) PREFS.computeIfAbsent(type, t ->
            Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, (proxy, method, args) -> {
                SharedPreferences sp = AppContextHolder.getContext()
                        .getSharedPreferences(t.getSimpleName(), Context.MODE_PRIVATE);
                String name = method.getName();
                // Object methods such as toString and hashCode run on the SharedPreferences object
                // instead of being treated as keys.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(sp, args);
                }
                // Strips "is" or a three-letter prefix, so getUserName and isVip give the keys
                // "userName" and "vip".
                String key = key(name.startsWith("is") ? name.substring(2) : name.substring(3));
                // With no argument, a boolean getter defaults to false and any other getter to
                // null.
                Object value = args != null ? args[0] : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                if (name.startsWith("set") || name.startsWith("put")) {
                    write(sp.edit(), key, value).apply();
                    return null;
                }
                return sp.contains(key) ? sp.getAll().get(key) : value;
            }));
    }

    private static String key(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static SharedPreferences.Editor write(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            return editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            return editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            return editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            return editor.putFloat(key, (Float) value);
        }
        // Any other type is stored as its toString text.
        return editor.putString(key, value == null ? null : value.toString());
    }
}
