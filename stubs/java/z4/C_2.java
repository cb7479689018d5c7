package z4;

// Stands in for kotlinx.coroutines.Dispatchers under its shrunk name: a is Dispatchers.IO.
public final class C_2 {
    public static final G4.e_2 a = new G4.e_2();

    private C_2() {
    }
}
