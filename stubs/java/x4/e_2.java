package x4;

import java.util.Comparator;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

// Stands in for the kotlin.sequences classes the shrinker merged under this name: with a kind, 2 is
// sortedWith(comparator) and any other kind map(transform) (TransformingSequence); without one it is
// flatMap(transform) over the Iterables the transform returns (FlatteningSequence).
public final class e_2 implements Sequence<Object> {
    private final Sequence<Object> sequence;

    @SuppressWarnings("unchecked")
    public e_2(Sequence<?> source, Object function, int kind) {
        if (kind == 2) {
            this.sequence = SequencesKt.sortedWith(source, (Comparator<Object>) function);
        } else {
            this.sequence = SequencesKt.map(source, (Function1<Object, Object>) function);
        }
    }

    @SuppressWarnings("unchecked")
    public e_2(Sequence<?> source, Object function) {
        this.sequence = SequencesKt.flatMapIterable(source, (Function1<Object, Iterable<Object>>) function);
    }

    @Override
    public Iterator<Object> iterator() {
        return sequence.iterator();
    }
}
