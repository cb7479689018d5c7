package app.brivilin.support;

import android.graphics.BitmapFactory;

/** 將位元組解碼為 Bitmap */
public final class DecodeBitmapTask extends k4.f_2 implements q4.p {
    /**
     * Coroutine task that decodes an image from raw bytes.
     */
    public final byte[] data;

    public DecodeBitmapTask(byte[] data, i4.c_2 completion) {
        super(completion);
        this.data = data;
    }

    @Override
    public final Object h(Object scope, Object completion) {
        return ((DecodeBitmapTask)this.j((i4.c_2) completion, scope)).k(kotlin.Unit.INSTANCE);
    }

    @Override
    public final i4.c_2 j(i4.c_2 completion, Object value) {
        return (new DecodeBitmapTask(this.data, completion));
    }

    @Override
    public final Object k(Object result) {
        Y4.h_2.V(result);
        byte[] data = this.data;
        // decodeByteArray returns null for bytes it can't decode, including an empty array, so
        // callers must handle a null result.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
