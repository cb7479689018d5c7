package N;

// Stands in for AndroidX core's ViewCompat (shrunk name): h = performReceiveContent, which answers
// the part of the content the view's receiver did not take (null: all taken).
public final class N_2 {
    private N_2() {
    }

    public static e_2 h(l.t_2 view, e_2 payload) {
        return view.onReceiveContent(payload);
    }
}
