package G3;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Stand-in for Flutter's DartExecutor (its shrunk name is not named in the files): c = the engine's
 * FlutterJNI, f = the binary messenger, b(entrypoint, args) = executeDartEntrypoint (no Dart VM: it
 * records the entrypoint as running).
 */
public final class DartExecutor {
    public final Object c;
    public final A0.f_2 f;
    public a_2 entrypoint;

    public DartExecutor(FlutterJNI jni, A0.f_2 messenger) {
        this.c = jni;
        this.f = messenger;
    }

    public void b(a_2 entrypoint, java.util.List<String> dartEntrypointArgs) {
        if (this.entrypoint != null) return;
        this.entrypoint = entrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }
}
