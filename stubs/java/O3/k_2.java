package O3;

/**
 * Stand-in for Flutter's MethodChannel.Result (shrunk name). Also what `channel.MethodResult` and
 * `io.flutter.plugin.common.MethodChannel.Result` name: c = success, b = error, a = notImplemented.
 */
public interface k_2 {
    void c(Object result);

    void b(String code, String message, Object details);

    void a();

    default void success(Object result) {
        c(result);
    }

    default void error(String code, String message, Object details) {
        b(code, message, details);
    }

    default void notImplemented() {
        a();
    }
}
