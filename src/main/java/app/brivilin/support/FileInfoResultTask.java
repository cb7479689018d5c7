/*
 * Sends one of three fixed replies chosen by kind. Kind 0 is the copier's cancel reply and kind 1
 * the opener's null-descriptor reply. Any other kind is the non-regular-file reply.
 */
package app.brivilin.support;

import java.util.Map;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Replies to a result by kind: copy cancelled, open failed, or a non-regular file
 * (fd -1, size -1, not seekable).
 */
public final class FileInfoResultTask implements Function0 {

    public final int kind;
    public final MethodChannel.Result callback;

    public FileInfoResultTask(MethodChannel.Result callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // No details object is sent; only the code and message identify the outcome.
                this.callback.error("cancelled", "copy cancelled", null);
                break;
            case 1:
                this.callback.error("open_failed", "openFileDescriptor returned null", null);
                break;
            default:
                // Keeps the key shape of a successful open so the caller can read both maps the
                // same way, telling this case apart by fd -1.
                Map<String, Object> notFileMap = e4.x_2.a0(
                    new d4.c_2("fd", -1),
                    new d4.c_2("size", -1L),
                    new d4.c_2("seekable", false));
                this.callback.success(notFileMap);
                break;
        }
        return Unit.INSTANCE;
    }
}
