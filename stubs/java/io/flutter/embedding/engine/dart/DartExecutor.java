package io.flutter.embedding.engine.dart;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for Flutter's DartExecutor: getBinaryMessenger() = the engine's messenger,
 * executeDartEntrypoint (no Dart VM: it records the entrypoint as running).
 */
public final class DartExecutor {
    public final FlutterJNI flutterJNI;
    private final DartMessenger dartMessenger;
    private DartEntrypoint entrypoint;

    public DartExecutor(FlutterJNI flutterJNI, DartMessenger dartMessenger) {
        this.flutterJNI = flutterJNI;
        this.dartMessenger = dartMessenger;
    }

    public BinaryMessenger getBinaryMessenger() {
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
