package r0;

// Stands in for a media library event request (shrunk name): a = its window id.
public class e_2 {
    public final int a;

    public e_2(int id) {
        this.a = id;
    }
}
