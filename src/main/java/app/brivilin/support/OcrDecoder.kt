/*
 * Handles an OCR request from the method channel by decoding the image bytes off the main thread.
 * It always answers with an error: DECODE_FAILED when no bitmap comes out, and UNSUPPORTED
 * otherwise.
 */
package app.brivilin.support

import io.flutter.plugin.common.MethodChannel
import android.graphics.Bitmap
import app.brivilin.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Replies exactly once on every path, so the result must not also be answered by the caller.
 */
internal suspend fun MainActivity.decodeOcrImage(result: MethodChannel.Result, imageBytes: ByteArray) {
    val bitmap = try {
        // Decoding runs on Dispatchers.Default, and a thrown exception and a null bitmap both end
        // as DECODE_FAILED.
        withContext(Dispatchers.Default) { DecodeBitmapTask(imageBytes, null).invokeSuspend(Unit) as Bitmap? }
    } catch (error: Exception) {
        result.error("DECODE_FAILED", error.message ?: "Unable to decode OCR image", null)
        return
    }
    if (bitmap == null) {
        result.error("DECODE_FAILED", "Unable to decode OCR image", null)
        return
    }
    result.error("UNSUPPORTED", "System OCR is not available in the E-Ink edition", null)
    bitmap.recycle()
}

/** The recognizeSystemOcr job that MethodChannelHandler launches: runs [decodeOcrImage]. */
class OcrDecoder(private val result: MethodChannel.Result, private val activity: MainActivity, private val imageBytes: ByteArray) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.decodeOcrImage(result, imageBytes)
}
