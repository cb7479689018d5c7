/*
 * A Function1 that reports whether its receiver set contains the argument, so it can serve as a
 * predicate.
 */
package app.brivilin.support;

import java.util.Set;
import kotlin.jvm.functions.Function1;

/**
 * A bound function reference (kind 1: {@code receiver::contains} on a Set), as the Kotlin compiler
 * builds one: arity, receiver, owner class, name, signature and flags describe the reference.
 */
public final class SetContainsReference implements Function1 {
    public final int kind;
    public final Object receiver;
    public final String name;

    public SetContainsReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.name = name;
    }

    @Override
    public final Object invoke(Object obj) {
        // The receiver must be a Set, otherwise this throws ClassCastException; the result is a
        // boxed Boolean.
        return ((Set) this.receiver).contains(obj);
    }
}
