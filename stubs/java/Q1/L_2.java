package Q1;

/**
 * Stand-in for Flutter's GeneratedPluginRegistrant (shrunk name): J(engine) registers the plugins
 * the app uses. Of those, only the volume-button plugin's state is used by the app's own code.
 */
public final class L_2 {
    public static void J(F3.c_2 engine) {
        new volume.VolumeButtonConfig(engine.c.f);
    }
}
