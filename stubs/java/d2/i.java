package d2;

// Stands in for the telemetry uploader's clean-up job (shrunk name): i = its event store.
public class i {
    public final Object i;

    public i(Object store) {
        this.i = store;
    }
}
