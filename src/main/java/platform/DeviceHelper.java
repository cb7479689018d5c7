package platform;

/** Held by MainActivity as its lifecycleHelper; the activity calls nothing on it. */
public final class DeviceHelper {
}
