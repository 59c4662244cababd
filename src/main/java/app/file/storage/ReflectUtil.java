package app.file.storage;

import java.lang.reflect.Field;

import base.log.Logger;

/** Reads and writes a declared field by name, searching the class and its superclasses. */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    private static Field find(Object o, String name) throws NoSuchFieldException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Returns false when the field is missing or cannot be written. */
    public static boolean setField(Object o, String name, Object value) {
        try {
            find(o, name).set(o, value);
            return true;
        } catch (Exception e) {
            Logger.warn("ReflectUtil", "setField %s: %s", name, e);
            return false;
        }
    }

    /** Null when the field is missing or cannot be read. */
    public static Object getFieldValue(Object o, String name) {
        try {
            return find(o, name).get(o);
        } catch (Exception e) {
            Logger.warn("ReflectUtil", "getFieldValue %s: %s", name, e);
            return null;
        }
    }
}
