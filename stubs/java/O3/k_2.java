package O3;

/**
 * Flutter's MethodChannel.Result under its shrunk name, as the payment handler still takes it:
 * c = success, b = error, a = notImplemented. Every result is a
 * {@link io.flutter.plugin.common.MethodChannel.Result}, which implements these.
 */
public interface k_2 {
    void c(Object result);

    void b(String code, String message, Object details);

    void a();
}
