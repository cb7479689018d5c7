package O3;

/** Stand-in for AndroidX InputContentInfoCompat (shrunk name): b = its impl (P.g_2). */
public final class j_2 {
    public final Object b;

    public j_2(Object impl) {
        this.b = impl;
    }
}
