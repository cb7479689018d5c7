package org.lsposed.hiddenapibypass;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

// Stands in for HiddenApiBypass (shrunk name): its Unsafe handle `a` and setHiddenApiExemptions `b`.
// A plain JVM has no hidden-API policy, so applying exemptions only records the set last applied.
public final class i {
    public static final Unsafe a;
    /** The signature prefixes last passed to b, in order. */
    public static String[] applied = new String[0];

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            a = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private i() {
    }

    /** setHiddenApiExemptions: exempts every member whose signature starts with one of the prefixes. */
    public static boolean b(String... signaturePrefixes) {
        applied = signaturePrefixes.clone();
        return true;
    }
}
