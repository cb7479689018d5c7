package X2;

// Stands in for a media plugin Supplier (shrunk name): get.
public interface i {
    Object get();
}
