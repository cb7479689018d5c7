package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Flutter's FlutterEngineCache: engines by id. */
public final class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();

    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public boolean contains(String engineId) {
        return cachedEngines.containsKey(engineId);
    }

    public FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        if (engine != null) cachedEngines.put(engineId, engine);
        else cachedEngines.remove(engineId);
    }

    public void clear() {
        cachedEngines.clear();
    }
}
