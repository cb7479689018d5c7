package app.brivilin;

// Stands in for a class of merged outside-library factories (shrunk name) that DeviceProbe kinds 4-7
// hand on to; each call builds a new value that records which factory made it.
public final class R0_2 {
    public final String factory;

    private R0_2(String factory) {
        this.factory = factory;
    }

    public static Object a() {
        return new R0_2("a");
    }

    public static Object b() {
        return new R0_2("b");
    }

    public static Object c() {
        return new R0_2("c");
    }

    public static Object f() {
        return new R0_2("f");
    }
}
