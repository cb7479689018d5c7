package i0;

// Stands in for a media library Function (shrunk name): apply.
public interface c_2 {
    Object apply(Object input);
}
