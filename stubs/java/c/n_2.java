package c;

import androidx.activity.OnBackPressedCallback;

/** Stand-in for a shrunk AndroidX activity piece: a back callback's registration with the dispatcher. */
public final class n_2 {
    public final OnBackPressedCallback a;
    public final p b;

    public n_2(OnBackPressedCallback callback, p cancellable) {
        this.a = callback;
        this.b = cancellable;
    }
}
