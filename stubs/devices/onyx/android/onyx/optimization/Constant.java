package android.onyx.optimization;

// Stands in for the Onyx update-mode constants (a device, not rebuilt).
public final class Constant {
    public static final int UPDATE_MODE_DEFAULT = 0;
    public static final int UPDATE_MODE_DU = 1;
    public static final int UPDATE_MODE_A2 = 2;
    public static final int UPDATE_MODE_REGAL = 3;
    public static final int UPDATE_MODE_X = 4;

    private Constant() {
    }
}
