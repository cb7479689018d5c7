package c;

// Stands in for an AndroidX activity type (shrunk name) built lazily from its c.s_2 owner.
public class q_2 {
    public final s_2 owner;

    public q_2(s_2 owner) {
        this.owner = owner;
    }
}
