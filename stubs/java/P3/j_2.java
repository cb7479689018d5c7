package P3;

/**
 * Stand-in for Flutter's MethodChannel (shrunk name; io.flutter.plugin.common.MethodChannel is this
 * type, Kotlin files import it as {@code import P3.j_2 as MethodChannel}). b = setMethodCallHandler,
 * a = invokeMethod on the Dart side.
 */
public class j_2 {
    public final f_2 messenger;
    public final String name;

    public j_2(f_2 messenger, String name, int unused) {
        this.messenger = messenger;
        this.name = name;
    }

    public j_2(f_2 messenger, String name) {
        this(messenger, name, 1);
    }

    public final void b(o_2 handler) {
        messenger.setHandler(name, handler);
    }

    /** Invokes method on Dart; reply (may be null) gets Dart's answer. */
    public final void a(String method, Object arguments, O3.k_2 reply) {
        messenger.send(name, method, arguments, reply);
    }

    public final void setMethodCallHandler(o_2 handler) {
        b(handler);
    }

    public final void invokeMethod(String method, Object arguments) {
        a(method, arguments, null);
    }

    public final void invokeMethod(String method, Object arguments, O3.k_2 reply) {
        a(method, arguments, reply);
    }

    /** Kotlin callers naming {@code MethodChannel.Result}: the result type with Kotlin-style abstract methods. */
    public interface Result extends O3.k_2 {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();

        default void c(Object result) {
            success(result);
        }

        default void b(String code, String message, Object details) {
            error(code, message, details);
        }

        default void a() {
            notImplemented();
        }
    }
}
