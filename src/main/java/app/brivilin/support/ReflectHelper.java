/*
 * Reflection helpers for probes that look for methods and constants a device may or may not
 * provide.
 */
package app.brivilin.support;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection lookups for the vendor refresh probes in DeviceProbe. */
public final class ReflectHelper {
    private ReflectHelper() {
    }

    /**
     * The public method of that name and parameter types, else the declared one made accessible;
     * throws NoSuchMethodException when neither exists.
     */
    public static Method findMethod(Class type, String name, Class... paramTypes) throws NoSuchMethodException {
        try {
            // getMethod also finds inherited public methods; getDeclaredMethod searches only this
            // class but at any access level.
            return type.getMethod(name, paramTypes);
        } catch (NoSuchMethodException e) {
            Method method = type.getDeclaredMethod(name, paramTypes);
            // Allows a non-public method to be invoked later.
            method.setAccessible(true);
            return method;
        }
    }

    /** The static int field of that name, or the fallback when the class or the field is missing. */
    public static int intConstant(Class type, String name, int fallback) {
        if (type == null) {
            return fallback;
        }
        try {
            Field field = type.getField(name);
            // getInt(null) reads a static field; an instance field throws and therefore yields the
            // fallback.
            return field.getInt(null);
        } catch (Throwable t) {
            return fallback;
        }
    }
}
