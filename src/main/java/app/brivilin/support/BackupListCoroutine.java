/*
 * Wraps a list in a two-argument suspend block that, when run, hands the list to
 * ackCompletedEvents on the store obtained for the activity's application context. invoke and
 * create both build a fresh copy bound to the given continuation, so each run starts from a new
 * instance. invokeSuspend first rethrows any failure carried in the resumed value.
 */
package app.brivilin.support;

import android.content.Context;

import app.brivilin.MainActivity;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Suspend block that passes the item list to the component obtained for the application context.
 */
public final class BackupListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MainActivity activity;
    public final Object items;

    public BackupListCoroutine(MainActivity activity, List items, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        // The first argument is ignored; only the continuation in the second is used, and the new
        // instance is started at once with Unit.
        BackupListCoroutine coroutine = new BackupListCoroutine(this.activity, (List) this.items, completion);
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BackupListCoroutine(this.activity, (List) this.items, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // throwOnFailure rethrows when the resumed value is a failure result, so the store is only
        // reached on success.
        ResultKt.throwOnFailure(result);
        Object lock = MainActivity.instanceLock;
        Context ctx = this.activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "getApplicationContext(...)");
        // Whatever ackCompletedEvents returns becomes the block's own result.
        return app.brivilin.store.BookStoreProvider.get(ctx).ackCompletedEvents((List) this.items);
    }
}
