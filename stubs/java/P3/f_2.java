package P3;

/**
 * Stand-in for Flutter's BinaryMessenger (shrunk name). Messages are passed as objects (no codec):
 * send delivers a call or message from the app to Dart, setHandler registers the app's handler for
 * calls from Dart on a channel (null removes it).
 */
public interface f_2 {
    void send(String channel, String method, Object arguments, O3.k_2 reply);

    void setHandler(String channel, o_2 handler);
}
