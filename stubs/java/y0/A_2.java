package y0;

// Stands in for a media library media-load data (shrunk name); only the type is used.
public class A_2 {
}
