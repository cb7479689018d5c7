package e4;

import java.util.AbstractList;
import java.util.RandomAccess;

// Stands in for kotlin.collections.EmptyList under its shrunk name: a is the one empty, read-only
// list; reads hand on to kotlin's emptyList().
public final class r_2 extends AbstractList<Object> implements RandomAccess, java.io.Serializable {
    public static final r_2 a = new r_2();

    private r_2() {
    }

    @Override
    public Object get(int index) {
        return kotlin.collections.CollectionsKt.emptyList().get(index);
    }

    @Override
    public int size() {
        return 0;
    }
}
