package d4;

// Stands in for kotlin.Unit under its shrunk name: a is kotlin.Unit.INSTANCE itself.
public final class h_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private h_2() {
    }
}
