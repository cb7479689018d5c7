package O3;

import java.util.Collection;

/**
 * Merged class under a shrunk name. As a plain builder: the fields a..d set by the caller. d(deque,
 * element) is a merged static helper adding element to a collection (ArrayDeque.addLast). (Its
 * Flutter role, BasicMessageChannel, is {@link io.flutter.plugin.common.BasicMessageChannel}.)
 */
public final class o_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;

    public o_2() {
    }

    @SuppressWarnings("unchecked")
    public static void d(Object deque, Object element) {
        ((Collection<Object>) deque).add(element);
    }
}
