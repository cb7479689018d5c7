package t4;

// Stands in for kotlin.random's platform random under its shrunk name: a() is the java.util.Random
// behind it.
public abstract class a_2 {
    public abstract java.util.Random a();
}
