package F3;

import java.util.HashMap;

/** Stand-in for Flutter's FlutterEngineCache (shrunk name): a() = getInstance(), a = engines by id. */
public final class j_2 {
    private static final j_2 INSTANCE = new j_2();

    public final HashMap<String, c_2> a = new HashMap<>();

    public static j_2 a() {
        return INSTANCE;
    }
}
