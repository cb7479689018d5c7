package X1;

// Stands in for the telemetry library's transport context (shrunk name): backend name, extras and
// priority. a = a new builder with the default priority.
public class j_2 {
    public final String backendName;
    public final byte[] extras;
    public final Object priority;

    public j_2(String backendName, byte[] extras, Object priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static D3.b_2 a() {
        D3.b_2 builder = new D3.b_2();
        builder.d = h2.a_2.DEFAULT;
        return builder;
    }
}
