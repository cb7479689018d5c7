package Y;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for AndroidX FragmentManager (its shrunk name is not in the files): C(tag) = findFragmentByTag. */
public final class FragmentManager {
    private final Map<String, u_2> byTag = new HashMap<>();

    public void add(String tag, u_2 fragment) {
        byTag.put(tag, fragment);
    }

    public u_2 C(String tag) {
        return byTag.get(tag);
    }
}
