package P4;

// Stands in for a dependency-injection qualified type key (shrunk name); only the type is used.
public class b_2 {
}
