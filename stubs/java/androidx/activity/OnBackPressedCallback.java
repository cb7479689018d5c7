package androidx.activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndroidX OnBackPressedCallback: a = its
 * cancellables (registrations), b = enabled.
 */
public abstract class OnBackPressedCallback {
    public final CopyOnWriteArrayList<Object> a = new CopyOnWriteArrayList<>();
    public boolean b = true;

    public abstract void handleOnBackPressed();
}
