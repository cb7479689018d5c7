package c;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Stand-in for AndroidX OnBackPressedDispatcher (its shrunk name is not in the files): b().c = the
 * registrations (n_2); onBackPressed runs the newest enabled callback, else the fallback.
 */
public final class BackDispatcher {
    public final ArrayDeque<Object> c = new ArrayDeque<>();
    private final Runnable fallback;

    public BackDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public BackDispatcher b() {
        return this;
    }

    public void onBackPressed() {
        Iterator<Object> it = c.descendingIterator();
        while (it.hasNext()) {
            n_2 registration = (n_2) it.next();
            if (registration.a.b) {
                registration.a.handleOnBackPressed();
                return;
            }
        }
        if (fallback != null) fallback.run();
    }
}
