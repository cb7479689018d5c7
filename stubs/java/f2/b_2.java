package f2;

// Stands in for the telemetry store's critical section (shrunk name): c = execute.
public interface b_2 {
    Object c();
}
