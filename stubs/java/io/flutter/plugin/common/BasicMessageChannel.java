package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BasicMessageChannel: send(message, callback) sends a message to Dart
 * (shown on the messenger with method null); the callback gets Dart's reply.
 */
public final class BasicMessageChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec codec;
    private final Object taskQueue;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void send(Object message, Reply callback) {
        messenger.send(name, null, message, callback == null ? null : new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                callback.reply(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                callback.reply(null);
            }

            @Override
            public void notImplemented() {
                callback.reply(null);
            }
        });
    }

    /** Receives Dart's reply to a message. */
    public interface Reply {
        void reply(Object reply);
    }
}
