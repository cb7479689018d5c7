package app.brivilin.support;

import app.brivilin.MainActivity;
import app.brivilin.OpenWithActivity;
import app.brivilin.store.BookStoreProvider;

import java.util.List;

/// 协程体：把分享来的文件交给 {@code BookStoreProvider.storeBookFiles} 处理。
public final class OpenWithShareContinuation extends k4.f_2 implements q4.p {
    public final OpenWithActivity activity;
    public final String id;
    public final List list;

    public OpenWithShareContinuation(OpenWithActivity activity, String id, List list, i4.c_2 continuation) {
        super(continuation);
        this.activity = activity;
        this.id = id;
        this.list = list;
    }

    @Override
    public final Object h(Object scope, Object completion) {
        OpenWithShareContinuation continuation = (OpenWithShareContinuation) j((i4.c_2) completion, (z4.r_2) scope);
        return continuation.k(kotlin.Unit.INSTANCE);
    }

    @Override
    public final i4.c_2 j(i4.c_2 continuation, Object value) {
        return new OpenWithShareContinuation(this.activity, this.id, this.list, continuation);
    }

    @Override
    public final Object k(Object result) {
        Y4.h_2.V(result);
        MainActivity.Companion companion = MainActivity.Companion;
        // The result of storing the shared files becomes the result of this coroutine body. The
        // last argument is always null here.
        return BookStoreProvider.storeBookFiles(this.activity, this.id, this.list, null);
    }
}
