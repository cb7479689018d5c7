package e4;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

// Stands in for the Sequence { ... } classes of kotlin-stdlib that the shrinker merged under this
// name, picked by kind: 0 an Iterable's asSequence(), 2 a CharSequence's lineSequence().
public final class p implements Sequence<Object> {
    private final Object source;
    private final int kind;

    public p(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<Object> iterator() {
        switch (kind) {
            case 0:
                return CollectionsKt.asSequence((Iterable<Object>) source).iterator();
            case 2:
                return (Iterator<Object>) (Iterator<?>) StringsKt.lineSequence((CharSequence) source).iterator();
            default:
                throw new IllegalStateException("e4.p kind " + kind);
        }
    }
}
