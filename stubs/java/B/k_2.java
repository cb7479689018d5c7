package B;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Flutter's MethodCall (shrunk name; io.flutter.plugin.common.MethodCall is this type):
 * b = method name, c = arguments. The shrinker merged other two-field holders into it, so the
 * fields are plain Objects.
 */
public class k_2 {
    public Object b;
    public Object c;

    public k_2(Object method, Object arguments) {
        this.b = method;
        this.c = arguments;
    }

    /** The argument under key, from a Map or JSONObject argument; null when there are no arguments. */
    public final Object k(String key) {
        if (c == null) return null;
        if (c instanceof Map) return ((Map<?, ?>) c).get(key);
        if (c instanceof JSONObject) return ((JSONObject) c).opt(key);
        throw new ClassCastException();
    }

    public final String getMethod() {
        return (String) b;
    }

    public final Object getArguments() {
        return c;
    }

    @SuppressWarnings("unchecked")
    public final <T> T argument(String key) {
        return (T) k(key);
    }

    public final boolean hasArgument(String key) {
        if (c == null) return false;
        if (c instanceof Map) return ((Map<?, ?>) c).containsKey(key);
        if (c instanceof JSONObject) return ((JSONObject) c).has(key);
        throw new ClassCastException();
    }
}
