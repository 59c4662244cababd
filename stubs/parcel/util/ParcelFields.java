// Stand-in for Parceler's InjectionUtil under the name the generated wrappers use: reads and writes fields by name.
package parcel.util;

import org.parceler.InjectionUtil;

public final class ParcelFields {
    private ParcelFields() {
    }

    public static <T> T get(Class<T> returnType, Class<?> targetClass, Object target, String field) {
        return InjectionUtil.getField(returnType, targetClass, target, field);
    }

    public static void set(Class<?> targetClass, Object target, String field, Object value) {
        InjectionUtil.setField(targetClass, target, field, value);
    }
}
