package d4;

// Stands in for kotlin.Pair under its shrunk name (fields a = first, b = second); where a Kotlin
// API needs a pair, e4.x_2 hands it on as a kotlin.Pair.
public final class c_2 {
    public final Object a;
    public final Object b;

    public c_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    public kotlin.Pair<Object, Object> toPair() {
        return new kotlin.Pair<>(a, b);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof c_2 && toPair().equals(((c_2) other).toPair());
    }

    @Override
    public int hashCode() {
        return toPair().hashCode();
    }

    @Override
    public String toString() {
        return toPair().toString();
    }
}
