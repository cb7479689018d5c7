package k3;

// Stands in for the media plugin's extra renderer (shrunk name), bound to its owner.
public class b_2 extends m0.d0_2 {
    public final c_2 owner;

    public b_2(c_2 owner) {
        this.owner = owner;
    }
}
