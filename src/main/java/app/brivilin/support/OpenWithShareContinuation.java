/*
 * A Kotlin suspend-lambda body that carries an activity, an id and a file list into a coroutine.
 * When the coroutine resumes, it hands them to BookStoreProvider.storeBookFiles. invoke builds a
 * copy bound to the given completion through create and runs that copy at once. invokeSuspend
 * first rethrows any failed result it is resumed with, so the files are stored only after a normal
 * start.
 */
package app.brivilin.support;

import app.brivilin.MainActivity;
import app.brivilin.OpenWithActivity;
import app.brivilin.store.BookStoreProvider;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/// 协程体：把分享来的文件交给 {@code BookStoreProvider.storeBookFiles} 处理。
public final class OpenWithShareContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OpenWithActivity activity;
    public final String id;
    public final List list;

    public OpenWithShareContinuation(OpenWithActivity activity, String id, List list, Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the completion.
        super(2, continuation);
        this.activity = activity;
        this.id = id;
        this.list = list;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        OpenWithShareContinuation continuation = (OpenWithShareContinuation) create((CoroutineScope) scope, (Continuation) completion);
        return continuation.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each call returns a new instance, so one lambda value can start several coroutines
        // without sharing continuation state.
        return new OpenWithShareContinuation(this.activity, this.id, this.list, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure Result passed on resume becomes a thrown exception here instead of a store
        // attempt.
        ResultKt.throwOnFailure(result);
        MainActivity.Companion companion = MainActivity.Companion;
        // The store call's return value becomes this coroutine step's result.
        return BookStoreProvider.storeBookFiles(this.activity, this.id, this.list, null);
    }
}
