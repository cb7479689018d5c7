package W3;

// Stands in for the in-app purchase plugin's Dart callback API (shrunk name): a = its messenger,
// b = its message codec, made on first use.
public class g_2 {
    public static final kotlin.Lazy<Object> b = kotlin.LazyKt.lazy(() -> new P3.n_2() {
    });

    public final P3.f_2 a;

    public g_2(P3.f_2 messenger) {
        this.a = messenger;
    }
}
