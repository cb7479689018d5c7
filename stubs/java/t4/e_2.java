package t4;

// Stands in for kotlin.random.Random.Default under its shrunk name; a.a() is Random.Default as a
// java.util.Random.
public final class e_2 {
    public static final a_2 a = new a_2() {
        @Override
        public java.util.Random a() {
            return kotlin.random.PlatformRandomKt.asJavaRandom(kotlin.random.Random.Default);
        }
    };

    private e_2() {
    }
}
