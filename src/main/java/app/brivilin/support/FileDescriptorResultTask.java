/*
 * Posted by the opener once fstat has shown a regular file, it answers with a map of the detached
 * fd, its size in bytes and seekable true.
 */
package app.brivilin.support;

import java.util.Map;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Replies to a result with a detached file descriptor, its size and that it is seekable.
 */
public final class FileDescriptorResultTask implements Function0 {

    public final MethodChannel.Result callback;
    public final int fd;
    public final long size;

    public FileDescriptorResultTask(MethodChannel.Result callback, int fd, long size) {
        this.callback = callback;
        this.fd = fd;
        this.size = size;
    }

    @Override
    public final Object invoke() {
        // Uses the same three keys as the non-regular-file reply, which differs only by fd -1,
        // size -1 and false.
        Map<String, Object> resultMap = e4.x_2.a0(
            new d4.c_2("fd", this.fd),
            new d4.c_2("size", this.size),
            new d4.c_2("seekable", true));
        this.callback.success(resultMap);
        return Unit.INSTANCE;
    }
}
