package k4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

// Stands in for kotlin.coroutines.jvm.internal.SuspendLambda under its shrunk name: a Java coroutine
// body (extends f_2 implements q4.p) is a real suspend lambda that kotlinx.coroutines can run.
// Subclasses implement k(result) = invokeSuspend, j(completion, value) = create and h = invoke.
public abstract class f_2 extends SuspendLambda implements i4.c_2 {

    public f_2(i4.c_2 completion) {
        super(2, completion);
    }

    public abstract Object k(Object result);

    public abstract i4.c_2 j(i4.c_2 completion, Object value);

    public abstract Object h(Object receiver, Object completion);

    @Override
    protected final Object invokeSuspend(Object result) {
        return k(result);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation<kotlin.Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) j(i4.c_2.of(completion), value);
    }

    /** Function2.invoke as kotlinx.coroutines calls it: the completion is passed on as an i4.c_2. */
    public Object invoke(Object receiver, Object completion) {
        return h(receiver, i4.c_2.of((Continuation<?>) completion));
    }
}
