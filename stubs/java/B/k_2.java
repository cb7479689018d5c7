package B;

/**
 * A two-field holder under a shrunk name (b, c). The shrinker merged several such holders into it:
 * Flutter's MethodCall is one ({@link io.flutter.plugin.common.MethodCall} extends it, and the
 * payment handler reads a call's method and arguments as b and c), the billing callback's
 * (details, products) pair another.
 */
public class k_2 {
    public Object b;
    public Object c;

    public k_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }
}
