package x4;

// Stands in for flatMap's iterator function of kotlin.sequences under its shrunk name
// (Iterable::iterator), a single instance i.
public final class j_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final j_2 i = new j_2();

    private j_2() {
    }

    @Override
    public Object invoke(Object iterable) {
        return ((Iterable<?>) iterable).iterator();
    }
}
