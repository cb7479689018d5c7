package c;

import androidx.activity.OnBackPressedCallback;

/** Stand-in for a shrunk AndroidX activity piece: the cancellable of a back callback (owner, callback). */
public final class p {
    public final Object a;
    public final OnBackPressedCallback b;

    public p(Object owner, OnBackPressedCallback callback) {
        this.a = owner;
        this.b = callback;
    }
}
