package app.brivilin.support;

import app.brivilin.MainActivity;
import app.brivilin.OpenWithActivity;
import app.brivilin.store.BookStoreProvider;

import java.util.List;

/// 协程体：把分享来的文件交给 {@code BookStoreProvider.storeBookFiles} 处理。
public final class OpenWithShareContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final OpenWithActivity activity;
    public final String id;
    public final List list;

    public OpenWithShareContinuation(OpenWithActivity activity, String id, List list, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.id = id;
        this.list = list;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        OpenWithShareContinuation continuation = (OpenWithShareContinuation) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        return continuation.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new OpenWithShareContinuation(this.activity, this.id, this.list, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        MainActivity.Companion companion = MainActivity.Companion;
        // The result of storing the shared files becomes the result of this coroutine body. The
        // last argument is always null here.
        return BookStoreProvider.storeBookFiles(this.activity, this.id, this.list, null);
    }
}
