package h0;

// Stands in for the media library's cue group (shrunk name); only the type is used.
public class c_2 {
}
