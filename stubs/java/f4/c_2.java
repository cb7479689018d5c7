package f4;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

// Stands in for kotlin.collections.builders.ListBuilder (kotlin-internal, not reachable from Java)
// under its shrunk name: b is the length, c the read-only flag set on build, g() checkIsMutable, and
// d the shared empty, read-only list.
public final class c_2 extends AbstractList<Object> implements RandomAccess {
    public static final c_2 d = new c_2(0);

    static {
        d.c = true;
    }

    private final ArrayList<Object> items;
    public int b;
    public boolean c;

    public c_2(int initialCapacity) {
        this.items = new ArrayList<>(initialCapacity);
    }

    /** checkIsMutable */
    public void g() {
        if (c) throw new UnsupportedOperationException();
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return b;
    }

    @Override
    public void add(int index, Object element) {
        g();
        items.add(index, element);
        b++;
        modCount++;
    }
}
