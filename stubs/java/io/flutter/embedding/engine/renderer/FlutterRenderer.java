package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

/** Stand-in for Flutter's FlutterRenderer: no surface; it reports the engine's rendering mode. */
public class FlutterRenderer {
    private final FlutterJNI flutterJNI;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    public boolean isSoftwareRenderingEnabled() {
        return flutterJNI.getIsSoftwareRenderingEnabled();
    }
}
