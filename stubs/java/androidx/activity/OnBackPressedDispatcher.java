package androidx.activity;

import c.n_2;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Stand-in for AndroidX OnBackPressedDispatcher: b().c = the registrations (c.n_2); onBackPressed runs the newest enabled callback, else the fallback.
 */
public final class OnBackPressedDispatcher {
    public final ArrayDeque<Object> c = new ArrayDeque<>();
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public OnBackPressedDispatcher b() {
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
