package x4;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

// Stands in for kotlin.sequences.FilteringSequence under its shrunk name: the elements for which
// the predicate answers sendWhen (filter / filterNot of kotlin-stdlib).
public final class d_2 implements Sequence<Object> {
    private final Sequence<Object> sequence;

    @SuppressWarnings("unchecked")
    public d_2(Sequence<?> source, boolean sendWhen, Function1<?, ?> predicate) {
        Function1<Object, Boolean> test = (Function1<Object, Boolean>) predicate;
        this.sequence = sendWhen ? SequencesKt.filter(source, test) : SequencesKt.filterNot(source, test);
    }

    @Override
    public Iterator<Object> iterator() {
        return sequence.iterator();
    }
}
