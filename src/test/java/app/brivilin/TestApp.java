/*
 * Shared entry point for the tests. start() passes null where MainChannelTest passes a capturing
 * stream, and map() forwards to Host.map.
 */
package app.brivilin;

import java.util.Map;

import start.Host;

/**
 * Shared test helper (usage in README.md, "Developers"): TestApp.start() launches MainActivity under
 * Robolectric with the engine stand-in and returns the host, which calls channels as Dart
 * (call), sends keys, shares and picks files, and waits for background work (idle).
 */
public final class TestApp {
    private TestApp() {
    }

    public static Host start() {
        return Host.start(null);
    }

    /**
     * Takes keys and values in turn, e.g. map("text", "x", "position", 1).
     */
    public static Map<String, Object> map(Object... keysAndValues) {
        return Host.map(keysAndValues);
    }
}
