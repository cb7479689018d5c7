package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stand-in for Flutter's DartMessenger (the engine's binary messenger): routes calls by channel
 * name both ways. {@link #call} delivers a call from Dart to the handler the app registered on
 * that channel; {@link #send} delivers a call the app makes to Dart to {@link #dart}, the stand-in
 * of the Dart UI (the start command and tests set it). Every call to Dart is also kept in
 * {@link #sent}.
 */
public final class DartMessenger implements BinaryMessenger {

    /** The Dart side: receives every call the app makes to Dart; reply may be null. */
    public interface Dart {
        void receive(String channel, String method, Object arguments, MethodChannel.Result reply);
    }

    /** One call the app made to Dart. */
    public static final class Sent {
        public final String channel;
        public final String method;
        public final Object arguments;

        Sent(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** Calls the app made to Dart, in order (all engines). */
    public static final List<Sent> sent = new ArrayList<>();

    /** The Dart UI stand-in; null: no Dart handler, the app's reply callback gets notImplemented. */
    public static volatile Dart dart;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public DartMessenger() {
    }

    @Override
    public void send(String channel, String method, Object arguments, MethodChannel.Result reply) {
        synchronized (sent) {
            sent.add(new Sent(channel, method, arguments));
        }
        Dart d = dart;
        if (d != null) {
            d.receive(channel, method, arguments, reply);
        } else if (reply != null) {
            reply.notImplemented();
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        synchronized (handlers) {
            if (handler == null) handlers.remove(channel);
            else handlers.put(channel, handler);
        }
    }

    public MethodChannel.MethodCallHandler handler(String channel) {
        synchronized (handlers) {
            return handlers.get(channel);
        }
    }

    /**
     * A call from Dart: runs the app's handler for channel on the main thread (as Flutter does) and
     * hands its answer to reply. With no handler registered, reply gets notImplemented.
     */
    public void call(String channel, String method, Object arguments, MethodChannel.Result reply) {
        Runnable run = () -> {
            MethodChannel.MethodCallHandler h = handler(channel);
            if (h == null) {
                reply.notImplemented();
                return;
            }
            h.onMethodCall(new MethodCall(method, arguments), reply);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) run.run();
        else new Handler(Looper.getMainLooper()).post(run);
    }

    /** Clears what was recorded of calls to Dart. */
    public static void clearSent() {
        synchronized (sent) {
            sent.clear();
        }
    }

    /** The calls to Dart so far with this method name. */
    public static List<Sent> sent(String method) {
        List<Sent> out = new ArrayList<>();
        synchronized (sent) {
            for (Sent s : sent) if (method.equals(s.method)) out.add(s);
        }
        return out;
    }
}
