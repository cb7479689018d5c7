package app.brivilin.support;

import android.graphics.BitmapFactory;

/** 將位元組解碼為 Bitmap */
public final class DecodeBitmapTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Coroutine task that decodes an image from raw bytes.
     */
    public final byte[] data;

    public DecodeBitmapTask(byte[] data, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.data = data;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DecodeBitmapTask)this.create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return (new DecodeBitmapTask(this.data, completion));
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        byte[] data = this.data;
        // decodeByteArray returns null for bytes it can't decode, including an empty array, so
        // callers must handle a null result.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
