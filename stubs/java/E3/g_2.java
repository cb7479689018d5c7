package E3;

/**
 * Stand-in for Flutter's FlutterActivityAndFragmentDelegate (shrunk name): b = the engine it uses,
 * g = whether that engine came from the host (a cached engine).
 */
public final class g_2 {
    public final F3.c_2 b;
    public final boolean g;

    public g_2(F3.c_2 engine, boolean engineFromHost) {
        this.b = engine;
        this.g = engineFromHost;
    }
}
