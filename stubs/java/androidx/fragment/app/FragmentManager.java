package androidx.fragment.app;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for AndroidX FragmentManager: findFragmentByTag. */
public final class FragmentManager {
    private final Map<String, Fragment> byTag = new HashMap<>();

    /**
     * Not in AndroidX's FragmentManager: it fills the map findFragmentByTag reads.
     */
    public void add(String tag, Fragment fragment) {
        byTag.put(tag, fragment);
    }

    public Fragment findFragmentByTag(String tag) {
        return byTag.get(tag);
    }
}
