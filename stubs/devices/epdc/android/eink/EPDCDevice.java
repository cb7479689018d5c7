package android.eink;

import java.util.ArrayList;
import java.util.List;

// Stands in for the iReader e-ink driver class android.eink.EPDCDevice (a device, not rebuilt): it
// records and prints what it is asked. Only on the class path of runs that choose device "epdc".
public final class EPDCDevice {
    public static final List<String> commands = new ArrayList<>();
    public static final List<Integer> forcedPostModes = new ArrayList<>();
    public static final List<Integer> refreshes = new ArrayList<>();
    public static int defaultMode;

    private EPDCDevice() {
    }

    public static void nativePostCommand(String command) {
        commands.add(command);
        System.out.println("device epdc <- nativePostCommand " + command);
    }

    public static void setForceNextPostMode(int mode) {
        forcedPostModes.add(mode);
        System.out.println("device epdc <- setForceNextPostMode " + mode);
    }

    public static void forceRefresh(int mode) {
        refreshes.add(mode);
        System.out.println("device epdc <- forceRefresh " + mode);
    }

    public static int getEpdcDefaultMode() {
        return defaultMode;
    }

    public static void setEpdcDefaultMode(int mode) {
        defaultMode = mode;
        System.out.println("device epdc <- setEpdcDefaultMode " + mode);
    }
}
