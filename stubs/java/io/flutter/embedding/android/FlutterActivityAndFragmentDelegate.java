package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's FlutterActivityAndFragmentDelegate: the engine it uses, and whether that
 * engine came from the host (a cached engine).
 */
public final class FlutterActivityAndFragmentDelegate {
    public final FlutterEngine flutterEngine;
    public final boolean isFlutterEngineFromHost;

    public FlutterActivityAndFragmentDelegate(FlutterEngine flutterEngine, boolean isFlutterEngineFromHost) {
        this.flutterEngine = flutterEngine;
        this.isFlutterEngineFromHost = isFlutterEngineFromHost;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
