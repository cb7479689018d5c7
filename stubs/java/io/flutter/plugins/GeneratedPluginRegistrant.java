package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's GeneratedPluginRegistrant: registerWith(engine) registers the plugins
 * the app uses. Of those, only the volume-button plugin's state is used by the app's own code.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        new volume.VolumeButtonConfig(flutterEngine.getDartExecutor().getBinaryMessenger());
    }
}
