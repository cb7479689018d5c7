package io.flutter.embedding.engine.dart;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Stand-in for Flutter's DartExecutor: getBinaryMessenger() = the engine's messenger,
 * executeDartEntrypoint (no Dart VM: it records the entrypoint as running).
 */
public final class DartExecutor {
    public final FlutterJNI flutterJNI;
    private final A0.f_2 dartMessenger;
    private DartEntrypoint entrypoint;

    public DartExecutor(FlutterJNI flutterJNI, A0.f_2 dartMessenger) {
        this.flutterJNI = flutterJNI;
        this.dartMessenger = dartMessenger;
    }

    public A0.f_2 getBinaryMessenger() {
        return dartMessenger;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, java.util.List<String> dartEntrypointArgs) {
        if (this.entrypoint != null) return;
        this.entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    /** Stand-in for Flutter's DartExecutor.DartEntrypoint. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
