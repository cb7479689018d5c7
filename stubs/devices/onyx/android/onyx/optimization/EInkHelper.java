package android.onyx.optimization;

// Stands in for the Onyx EInkHelper (a device, not rebuilt): holds the app-scope refresh mode,
// starting at the device default, and prints each change.
public final class EInkHelper {
    public static int appScopeRefreshMode = Constant.UPDATE_MODE_DEFAULT;

    private EInkHelper() {
    }

    public static int getAppScopeRefreshMode() {
        return appScopeRefreshMode;
    }

    public static void setAppScopeRefreshMode(int mode) {
        appScopeRefreshMode = mode;
        System.out.println("device onyx <- setAppScopeRefreshMode " + mode);
    }
}
