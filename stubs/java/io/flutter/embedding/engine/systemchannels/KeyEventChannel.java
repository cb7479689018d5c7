package io.flutter.embedding.engine.systemchannels;

/** Stand-in for Flutter's KeyEventChannel: only its response callback is used. */
public class KeyEventChannel {
    /** The key event channel's response callback: whether Dart handled the key. */
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }
}
