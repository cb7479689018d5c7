package x4;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

// Stands in for kotlin.sequences.SequencesKt under its shrunk name; each member hands on to it.
public final class h_2 {
    private h_2() {
    }

    /** take(n) */
    public static <T> Sequence<T> G(Sequence<? extends T> sequence, int n) {
        return SequencesKt.take(sequence, n);
    }

    /** toList() */
    public static <T> List<T> H(Sequence<? extends T> sequence) {
        return SequencesKt.toList(sequence);
    }
}
