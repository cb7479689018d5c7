package i0;

// Stands in for the media library's clock interface (shrunk name), here only as a builder's field type.
public interface o_2 {
}
