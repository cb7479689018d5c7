package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger. Messages are passed as objects (no codec): send delivers
 * a call or message from the app to Dart, setMessageHandler registers the app's handler for calls
 * from Dart on a channel (null removes it).
 */
public interface BinaryMessenger {
    void send(String channel, String method, Object arguments, MethodChannel.Result callback);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
