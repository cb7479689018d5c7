package d2;

// Stands in for the telemetry library's upload scheduler (shrunk name): b = its event store,
// c = the work scheduler each transport context is handed to.
public class j_2 {
    public final Object b;
    public final Scheduler c;

    public j_2(Object store, Scheduler scheduler) {
        this.b = store;
        this.c = scheduler;
    }

    /** a = schedule an upload for a transport context. */
    public interface Scheduler {
        void a(X1.j_2 context, int attempt, boolean force);
    }
}
