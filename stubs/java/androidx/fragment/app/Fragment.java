package androidx.fragment.app;

/** Stand-in for AndroidX Fragment: only its type is used. */
public class Fragment {
}
