package e1;

// Stands in for the telemetry library's data encoder (shrunk name): b = its JSON encoder config.
public class i {
    public final Object b;

    public i(Object config) {
        this.b = config;
    }
}
