package W3;

// Stands in for the in-app purchase plugin's result wrapper for Java callers (shrunk name): the
// outcome of a call to Dart, c being its failure (null on success).
public final class S_2 {
    public final Object b;
    public final Throwable c;

    public S_2(Object value, Throwable failure) {
        this.b = value;
        this.c = failure;
    }
}
