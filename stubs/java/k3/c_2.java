package k3;

// Stands in for the media plugin's player owner (shrunk name): a = the context its renderers use.
public class c_2 {
    public final Object a;

    public c_2(Object context) {
        this.a = context;
    }
}
