package io.flutter.plugin.common;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Flutter's MethodCall: method = the method name, arguments = its arguments. It is
 * also a {@code B.k_2}, the shrunk two-field holder under which the payment handler still takes it
 * (there b = method, c = arguments).
 */
public final class MethodCall extends B.k_2 {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        super(method, arguments);
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /** The argument under key, from a Map or JSONObject argument; null when there are no arguments. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) return null;
        if (arguments instanceof Map) return (T) ((Map<?, ?>) arguments).get(key);
        if (arguments instanceof JSONObject) return (T) ((JSONObject) arguments).opt(key);
        throw new ClassCastException();
    }

    public boolean hasArgument(String key) {
        if (arguments == null) return false;
        if (arguments instanceof Map) return ((Map<?, ?>) arguments).containsKey(key);
        if (arguments instanceof JSONObject) return ((JSONObject) arguments).has(key);
        throw new ClassCastException();
    }
}
