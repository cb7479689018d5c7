package q2;

// Stands in for a shrunk merged class.
public final class a_2 {
    /**
     * The app's own merged member: the e-ink mode the system property sys.eink.mode reports (the
     * eink_epd diagnostics' einkMode), read through the hidden SystemProperties class; null when the
     * class or the value is missing or empty.
     */
    public static String a() {
        try {
            java.lang.reflect.Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = get.invoke(null, "sys.eink.mode");
            return value instanceof String && !((String) value).isEmpty() ? (String) value : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
