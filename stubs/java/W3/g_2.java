package W3;

// Stands in for the in-app purchase plugin's Dart callback API (shrunk name): a = its messenger,
// b = its message codec, made on first use.
public class g_2 {
    public static final kotlin.Lazy<Object> b = kotlin.LazyKt.lazy(() -> new io.flutter.plugin.common.MessageCodec() {
    });

    public final io.flutter.plugin.common.BinaryMessenger a;

    public g_2(io.flutter.plugin.common.BinaryMessenger messenger) {
        this.a = messenger;
    }
}
