package volume;

/**
 * Stand-in for the state of a Flutter volume-button plugin (outside code). Created when the
 * engine's plugins are registered (GeneratedPluginRegistrant.registerWith), on the engine's messenger; the newest one is
 * {@link #instance}. Dart switches it through its own channel "volume_button_config":
 * {@code setEnabled <bool>}, {@code setPassThrough <bool>}; other methods answer notImplemented.
 * The app sends {@code onVolumeButtonPressed} to Dart on {@link #channel}.
 */
public final class VolumeButtonConfig implements P3.o_2 {
    public static VolumeButtonConfig instance;

    public boolean enabled;
    public boolean passThrough;
    public final P3.j_2 channel;

    public VolumeButtonConfig(A0.f_2 messenger) {
        this.channel = new P3.j_2(messenger, "volume_button_config", 1);
        channel.b(this);
        instance = this;
    }

    @Override
    public void B(B.k_2 call, O3.k_2 result) {
        Object arg = call.c;
        switch (String.valueOf(call.b)) {
            case "setEnabled":
                enabled = Boolean.TRUE.equals(arg);
                result.c(null);
                return;
            case "setPassThrough":
                passThrough = Boolean.TRUE.equals(arg);
                result.c(null);
                return;
            default:
                result.a();
        }
    }
}
