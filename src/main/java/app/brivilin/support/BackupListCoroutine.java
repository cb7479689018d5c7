package app.brivilin.support;

import android.content.Context;

import app.brivilin.MainActivity;

import java.util.List;

/**
 * Suspend block that passes the item list to the component obtained for the application context.
 */
public final class BackupListCoroutine extends k4.f_2 implements q4.p {

    public final MainActivity activity;
    public final Object items;

    public BackupListCoroutine(MainActivity activity, List items, i4.c_2 completion) {
        super(completion);
        this.activity = activity;
        this.items = items;
    }

    /**
     * p1 is ignored. A fresh instance bound to the given completion runs with the unit value, so
     * this instance is never resumed itself.
     */
    @Override
    public final Object h(Object p1, Object p2) {
        i4.c_2 completion = (i4.c_2) p2;
        BackupListCoroutine coroutine = new BackupListCoroutine(this.activity, (List) this.items, completion);
        return coroutine.k(kotlin.Unit.INSTANCE);
    }

    @Override
    public final i4.c_2 j(i4.c_2 completion, Object value) {
        return new BackupListCoroutine(this.activity, (List) this.items, completion);
    }

    @Override
    public final Object k(Object result) {
        // The body has no suspension point.
        Y4.h_2.V(result);
        Object lock = MainActivity.instanceLock;
        // The list is passed to the component obtained for the application context, which outlives
        // the activity, not for the activity itself.
        Context ctx = this.activity.getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ctx, "getApplicationContext(...)");
        return app.brivilin.store.BookStoreProvider.get(ctx).ackCompletedEvents((List) this.items);
    }
}
