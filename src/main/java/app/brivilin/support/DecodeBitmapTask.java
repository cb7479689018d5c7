/*
 * Coroutine body that decodes a complete encoded image byte array into a Bitmap and returns it as
 * the coroutine result; create copies the captured array reference into each new instance.
 */
package app.brivilin.support;

import android.graphics.BitmapFactory;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** 將位元組解碼為 Bitmap */
public final class DecodeBitmapTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] data;

    public DecodeBitmapTask(byte[] data, Continuation completion) {
        super(2, completion);
        this.data = data;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DecodeBitmapTask)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (new DecodeBitmapTask(this.data, completion));
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        byte[] data = this.data;
        // BitmapFactory returns null when the bytes cannot be decoded, so callers get null rather
        // than an exception; a null array fails here on data.length.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
