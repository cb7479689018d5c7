package W1;

// Stands in for the telemetry library's batched log request (shrunk name); only the type is used.
public class i {
}
