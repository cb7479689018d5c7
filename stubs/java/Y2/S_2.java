package Y2;

// Stands in for the media library's immutable list type (shrunk name), here only as the type of C0.h_2.n.
public class S_2 {
}
