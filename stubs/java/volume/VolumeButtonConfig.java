package volume;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stand-in for the state of a Flutter volume-button plugin (outside code). Created when the
 * engine's plugins are registered (GeneratedPluginRegistrant.registerWith), on the engine's messenger; the newest one is
 * {@link #instance}. Dart switches it through its own channel "volume_button_config":
 * {@code setEnabled <bool>}, {@code setPassThrough <bool>}; other methods answer notImplemented.
 * The app sends {@code onVolumeButtonPressed} to Dart on {@link #channel}.
 */
public final class VolumeButtonConfig implements MethodChannel.MethodCallHandler {
    public static VolumeButtonConfig instance;

    public boolean enabled;
    public boolean passThrough;
    public final MethodChannel channel;

    public VolumeButtonConfig(BinaryMessenger messenger) {
        this.channel = new MethodChannel(messenger, "volume_button_config");
        channel.setMethodCallHandler(this);
        instance = this;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Object arg = call.arguments;
        switch (String.valueOf(call.method)) {
            case "setEnabled":
                enabled = Boolean.TRUE.equals(arg);
                result.success(null);
                return;
            case "setPassThrough":
                passThrough = Boolean.TRUE.equals(arg);
                result.success(null);
                return;
            default:
                result.notImplemented();
        }
    }
}
