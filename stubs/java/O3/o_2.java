package O3;

import java.util.Collection;

/**
 * Merged class under a shrunk name. As Flutter's BasicMessageChannel, built with (messenger, name,
 * codec, taskQueue): a = messenger, b = name; H(message, reply) sends a message to Dart (shown on
 * the messenger with method null). As a plain builder: the fields a..d set by the caller. d(deque,
 * element) is a merged static helper adding element to a collection (ArrayDeque.addLast).
 */
public final class o_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;

    public o_2() {
    }

    public o_2(io.flutter.plugin.common.BinaryMessenger messenger, String name, P3.n_2 codec, Object taskQueue) {
        this.a = messenger;
        this.b = name;
        this.c = codec;
        this.d = taskQueue;
    }

    public void H(Object message, P3.c_2 reply) {
        ((io.flutter.plugin.common.BinaryMessenger) a).send((String) b, null, message, reply == null ? null : new io.flutter.plugin.common.MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.f(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.f(null);
            }

            @Override
            public void notImplemented() {
                reply.f(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void d(Object deque, Object element) {
        ((Collection<Object>) deque).add(element);
    }
}
