package android.onyx;

// Stands in for the Onyx view update helper android.onyx.ViewUpdateHelper (a device, not rebuilt):
// counts and prints the one-off full (GC) refreshes it is asked for. Only on the class path of runs
// that choose device "onyx".
public final class ViewUpdateHelper {
    public static int gcRequests;

    private ViewUpdateHelper() {
    }

    public static void applyGCOnce() {
        gcRequests++;
        System.out.println("device onyx <- applyGCOnce");
    }
}
