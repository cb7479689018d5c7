package P4;

// Stands in for a dependency-injection component instance (shrunk name); only the type is used.
public class c_2 {
}
