package k4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Stands in for kotlin.coroutines.jvm.internal.ContinuationImpl under its shrunk name; subclasses
// implement k(result) = invokeSuspend.
public abstract class b_2 extends ContinuationImpl implements i4.c_2 {

    @SuppressWarnings("unchecked")
    public b_2(Continuation<?> completion) {
        super((Continuation<Object>) completion);
    }

    public abstract Object k(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return k(result);
    }
}
