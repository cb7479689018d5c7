package W3;

// Stands in for an in-app purchase plugin object (shrunk name) that DeviceProbe kinds 8-10 build
// lazily with a kind; only its construction is called.
public final class i {
    public final int kind;

    public i(int kind) {
        this.kind = kind;
    }
}
