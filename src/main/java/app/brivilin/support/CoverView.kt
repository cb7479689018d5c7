/*
 * Draws the overlay's cover and status dot directly on the canvas. CoverView fills a circle, inset
 * from the ring, either with the cover bitmap through a shader or with the track color when there
 * is none. It then strokes a full track ring with a progress arc over it. Neither view redraws
 * itself when its fields change, so the owner must invalidate after setting them.
 */
package app.brivilin.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * The round book cover with the reading progress drawn as a ring around it: [progressColor] for
 * the read part, [trackColor] for the track and for the placeholder while there is no cover.
 */
class CoverView(context: Context, private val progressColor: Int, private val trackColor: Int) : View(context) {
    /**
     * The arc spans 360 × progress degrees, so 0.25 draws a quarter ring.
     */
    var progress = 0f
    var coverBitmap: Bitmap? = null
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 2.5f * resources.displayMetrics.density; strokeCap = Paint.Cap.ROUND
    }
    private val inner = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sw = ring.strokeWidth
        // Inset by half the stroke so the ring's stroke stays inside the view.
        val bounds = RectF(sw / 2, sw / 2, width - sw / 2, height - sw / 2)
        // The cover sits a full stroke further in, so it does not touch the ring.
        val cover = RectF(bounds).apply { inset(sw, sw) }
        val bitmap = coverBitmap
        // The paint is reused across draws, so shader and color are reset each time. A cleared
        // bitmap does not linger.
        inner.shader = null
        inner.color = trackColor
        if (bitmap != null) {
            // Centre-crop the cover into the circle.
            val scale = max(cover.width() / bitmap.width, cover.height() / bitmap.height)
            val matrix = Matrix().apply {
                setScale(scale, scale)
                // Centres the scaled bitmap: for that example the vertical offset is 50 − 100 =
                // −50.
                postTranslate(cover.centerX() - bitmap.width * scale / 2, cover.centerY() - bitmap.height * scale / 2)
            }
            inner.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(matrix) }
            // An opaque color, so the paint's alpha does not fade the shader.
            inner.color = Color.BLACK
        }
        canvas.drawCircle(cover.centerX(), cover.centerY(), min(cover.width(), cover.height()) / 2, inner)
        ring.color = trackColor
        canvas.drawArc(bounds, 0f, 360f, false, ring)
        ring.color = progressColor
        // The arc starts at −90°, the top, and grows clockwise.
        canvas.drawArc(bounds, -90f, 360f * progress, false, ring)
    }
}

/** The small dot on the docked bubble: bright while playing, dim while paused. */
class PlaybackDotView(context: Context) : View(context) {
    var playing = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fully opaque light blue while playing; white at alpha 110 while paused.
        paint.color = if (playing) 0xFF8EC5FF.toInt() else Color.argb(110, 255, 255, 255)
        canvas.drawCircle(width / 2f, height / 2f, min(width, height) / 2f, paint)
    }
}
