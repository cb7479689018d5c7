package app.brivilin.support;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Replies to a result with a boolean, e.g. whether a document could be opened.
 */
public final class BooleanResultTask implements Function0 {

    public final MethodChannel.Result callback;
    public final boolean value;

    public BooleanResultTask(MethodChannel.Result callback, boolean value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Always replies with success carrying the flag; this task never reports an error.
        Boolean readable = this.value;
        this.callback.success(readable);
        return Unit.INSTANCE;
    }
}
