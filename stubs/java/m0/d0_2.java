package m0;

// Stands in for the media library's Renderer (shrunk name); only the type is used.
public class d0_2 {
}
