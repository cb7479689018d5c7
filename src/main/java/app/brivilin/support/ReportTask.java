/*
 * Sends a result chosen by kind: kinds 0 and 1 report an Exception payload as open_failed or
 * copy_failed, and any other kind reports a File payload's length as success. The payload's type
 * must match the kind, or the cast throws ClassCastException.
 */
package app.brivilin.support;

import java.io.File;
import java.io.Serializable;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Replies to a result: an open or copy failure as an error, or a copied file's length as success.
 */
public final class ReportTask implements Function0 {

    public final int kind;
    public final MethodChannel.Result callback;
    public final Serializable payload;

    public ReportTask(MethodChannel.Result callback, Serializable payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // getMessage may be null, and the error is then sent with a null message.
                String opOpenfailedMessage = ((Exception) this.payload).getMessage();
                this.callback.error("open_failed", opOpenfailedMessage, null);
                break;
            case 1:
                String opCopyfailedMessage = ((Exception) this.payload).getMessage();
                this.callback.error("copy_failed", opCopyfailedMessage, null);
                break;
            default:
                // The length is read when this task runs on the main thread, not when the copy
                // finished. File.length returns 0 if the file no longer exists.
                Long longSize = ((File) this.payload).length();
                this.callback.success(longSize);
                break;
        }
        return Unit.INSTANCE;
    }
}
