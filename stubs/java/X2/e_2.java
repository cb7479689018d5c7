package X2;

// Stands in for a media plugin Consumer (shrunk name): accept.
public interface e_2 {
    void accept(Object value);
}
