package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's MethodChannel: setMethodCallHandler registers the app's handler for calls
 * from Dart, invokeMethod calls a method on the Dart side.
 */
public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public final void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public final void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Invokes method on Dart; callback (may be null) gets Dart's answer. */
    public final void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, method, arguments, callback);
    }

    /** The app's handler of calls from Dart on a channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * The answer to a method call. It is also an {@code O3.k_2}, the shrunk name under which the
     * payment handler still takes it (there c = success, b = error, a = notImplemented).
     */
    public interface Result extends O3.k_2 {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();

        @Override
        default void c(Object result) {
            success(result);
        }

        @Override
        default void b(String errorCode, String errorMessage, Object errorDetails) {
            error(errorCode, errorMessage, errorDetails);
        }

        @Override
        default void a() {
            notImplemented();
        }
    }
}
