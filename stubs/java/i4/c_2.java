package i4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

// Stands in for kotlin.coroutines.Continuation under its shrunk name. of() lets a continuation that
// kotlinx.coroutines hands to a Java coroutine body pass where this name is expected.
public interface c_2 extends Continuation<Object> {

    @SuppressWarnings("unchecked")
    static c_2 of(Continuation<?> continuation) {
        if (continuation == null || continuation instanceof c_2) return (c_2) continuation;
        Continuation<Object> target = (Continuation<Object>) continuation;
        return new c_2() {
            @Override
            public CoroutineContext getContext() {
                return target.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                target.resumeWith(result);
            }
        };
    }
}
