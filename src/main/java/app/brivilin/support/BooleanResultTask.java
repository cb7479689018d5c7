package app.brivilin.support;

/**
 * Replies to a result with a boolean, e.g. whether a document could be opened.
 */
public final class BooleanResultTask implements kotlin.jvm.functions.Function0 {

    public final O3.k_2 callback;
    public final boolean value;

    public BooleanResultTask(O3.k_2 callback, boolean value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Always replies with success carrying the flag; this task never reports an error.
        Boolean readable = this.value;
        this.callback.c(readable);
        return kotlin.Unit.INSTANCE;
    }
}
