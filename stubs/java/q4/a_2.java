package q4;

// Stands in for kotlin.jvm.functions.Function0 under its shrunk name: b() = invoke().
public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
    Object b();

    @Override
    default Object invoke() {
        return b();
    }
}
