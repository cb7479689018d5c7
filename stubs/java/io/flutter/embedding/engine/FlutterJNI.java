package io.flutter.embedding.engine;

/** Stand-in for Flutter's FlutterJNI: no native engine; it is attached and records low-memory warnings. */
public class FlutterJNI {
    private final boolean softwareRendering;
    public int lowMemoryWarnings;

    public FlutterJNI(boolean softwareRendering) {
        this.softwareRendering = softwareRendering;
    }

    public boolean getIsSoftwareRenderingEnabled() {
        return softwareRendering;
    }

    public boolean isAttached() {
        return true;
    }

    public void notifyLowMemoryWarning() {
        lowMemoryWarnings++;
    }
}
