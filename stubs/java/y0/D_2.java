package y0;

// Stands in for a media library load event (shrunk name); only the type is used.
public class D_2 {
}
