package a1;

// Stands in for a media library value type (shrunk name); only the type is used.
public class t_2 {
}
