package N4;

// Stands in for a dependency-injection component factory (shrunk name): b = create for a type.
public interface b_2 {
    Object b(P4.b_2 classOfT);
}
