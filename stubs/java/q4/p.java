package q4;

// Stands in for kotlin.jvm.functions.Function2 under its shrunk name: h(a, b) = invoke(a, b).
public interface p extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object h(Object p1, Object p2);

    @Override
    default Object invoke(Object p1, Object p2) {
        return h(p1, p2);
    }
}
