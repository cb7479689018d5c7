package app.brivilin.support;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.brivilin.MainActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import sun.misc.Unsafe;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/** Resolves the Bigme XrzEinkManager and its DisplayPolicyManager by reflection. */
public final class BigmeEinkBridge {

    /**
     * Set by the first resolve call whether or not it succeeds, so a failed resolution is never
     * retried.
     */
    public static boolean initialized;
    /**
     * True once the manager class loads, even if building the policy manager fails afterwards;
     * policyManager then stays null.
     */
    public static boolean found;
    /** Why resolution failed, if it did. */
    public static String resolveError;
    public static Class managerClass;
    public static Object policyManager; // the DisplayPolicyManager instance
    public static final BigmeEinkBridge INSTANCE = new BigmeEinkBridge();

    /** The canonical path of the given path, or null if it cannot be resolved. */
    public static final String canonicalPath(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Parses a bracketed list of quoted strings, e.g. ["a","b"]. Returns null unless the list is
     * non-empty, has no duplicates and every entry reads "prefix:index".
     */
    public static final ArrayList parseIndexedList(Object value, String prefix) {
        String text;
        if (value instanceof String) {
            text = (String) value;
        } else {
            text = null;
        }
        if (text != null) {
            String trimmed = StringsKt.trim(text).toString();
            // Surrounding whitespace is ignored. An empty list such as [] or [ ] yields null.
            if (StringsKt.startsWith(trimmed, "[", false) && trimmed.endsWith("]")) {
                String content = trimmed.substring(1, StringsKt.getLastIndex(trimmed));
                String inner = StringsKt.trim(content).toString();
                if (inner.length() != 0) {
                    Iterable parts = StringsKt.split(inner, new char[]{','}, false, 0);
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        String item = StringsKt.trim(part).toString();
                        // Each entry must be wrapped in double quotes; inside, \" becomes " and \\
                        // becomes \. A comma inside quotes still splits the entry, which then
                        // fails this check.
                        if (item.length() >= 2 && item.length() > 0
                                && CharsKt.equals(item.charAt(0), '"', false)
                                && StringsKt.endsWith(item, '"', false)) {
                            String unquoted = item.substring(1, StringsKt.getLastIndex(item));
                            list.add(StringsKt.replace(StringsKt.replace(unquoted, "\\\"", "\"", false), "\\\\", "\\", false));
                            continue;
                        }
                        return null;
                    }
                    // Example with prefix p: ["p:0","p:1"] is returned, while ["p:1"] or
                    // ["p:0","p:0"] yields null.
                    if (!list.isEmpty() && CollectionsKt.toSet(list).size() == list.size()) {
                        for (int index = 0; index < list.size(); index++) {
                            if (!Intrinsics.areEqual((String) list.get(index), prefix + ":" + index)) {
                                return null;
                            }
                        }
                        return list;
                    }
                }
            }
        }
        return null;
    }

    /** Reads a system property through the hidden SystemProperties class; null if unavailable. */
    public static String getSystemProperty(String key) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", new Class[]{String.class});
            Object r = get.invoke(null, key);
            return (r instanceof String) ? (String) r : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Looks up a public method of the resolved DisplayPolicyManager by name and parameter types;
     * null if it is missing or resolution failed.
     */
    public Method findPolicyMethod(MainActivity activity, String name, Class... paramTypes) {
        // Resolution runs on first use, so callers need not call resolve beforehand.
        resolve(activity);
        Object policy = policyManager;
        if (policy == null) return null;
        try {
            // getMethod finds only public methods, inherited ones included. setAccessible is still
            // needed when the declaring class is not public.
            Method m = policy.getClass().getMethod(name, Arrays.copyOf(paramTypes, paramTypes.length));
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            Log.w("BigmeEink", "Bigme policy method " + name + " not found", t);
            return null;
        }
    }

    /** Resolves the manager and its DisplayPolicyManager once; later calls return at once. */
    public synchronized void resolve(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // synchronized keeps concurrent first calls from resolving twice, and the flag is set
        // before any lookup, so even a throwing resolution is not repeated.
        if (initialized) return;
        initialized = true;
        Class cls;
        try {
            cls = Class.forName("xrz.framework.manager.XrzEinkManager");
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is the normal non-Bigme outcome: found stays false and no
            // error is recorded.
            return; // not a Bigme device
        } catch (Throwable t) {
            resolveError = t.toString();
            Log.w("BigmeEink", "Bigme resolve failed", t);
            return;
        }
        found = true;
        managerClass = cls;
        try {
            // xrz.* is hidden API on Android 9+; exempt its signature prefix so the reflection
            // below works.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String[] prefixes = {"Lxrz/framework/"};
                Unsafe unsafe = org.lsposed.hiddenapibypass.i.a;
                HashSet exemptions = org.lsposed.hiddenapibypass.h_2.a;
                // The new prefix joins the exemptions already held, and the whole set is applied,
                // so earlier prefixes stay exempt.
                exemptions.addAll(Arrays.asList(prefixes));
                String[] allExemptions = new String[exemptions.size()];
                exemptions.toArray(allExemptions);
                org.lsposed.hiddenapibypass.i.b(allExemptions);
            }
            Constructor ctor = cls.getDeclaredConstructor(new Class[]{Context.class});
            ctor.setAccessible(true);
            // Uses the application context so the manager does not hold on to the activity.
            Object mgr = ctor.newInstance(new Object[]{context.getApplicationContext()});

            Method getter = cls.getMethod("getDisplayPolicyManager", (Class[]) null);
            getter.setAccessible(true);
            Object policy = getter.invoke(mgr, (Object[]) null);
            // A null policy counts as failure: found stays true, policyManager stays null and the
            // error text is recorded.
            if (policy == null) throw new IllegalStateException("getDisplayPolicyManager() == null");
            policyManager = policy;
            Log.i("BigmeEink", "Bigme resolved: " + policy);
        } catch (Throwable t) {
            resolveError = t.toString();
            Log.w("BigmeEink", "Bigme resolve failed", t);
        }
    }
}
