/*
 * Draws the overlay's control glyphs from paths, rectangles, text and lines rather than image
 * resources. IconButton converts its dp size to pixels once and keeps one fill paint and one
 * stroke paint in the button's color. onDraw moves the origin to the view centre, so every glyph
 * is laid out in a square from -h to h, where h is half the size. Changing icon only updates the
 * accessibility description; the new glyph shows at the next draw.
 */
package app.brivilin.support

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.view.View

/** The glyphs of the overlay's buttons. */
enum class ControlIcon { PLAY, PAUSE, PREVIOUS, NEXT, FONT_DOWN, FONT_UP, LOCK, CLOSE }

/** A button that draws its glyph, [sizeDp] wide, centred in the view. */
@SuppressLint("ViewConstructor")
class IconButton(context: Context, icon: ControlIcon, color: Int, sizeDp: Float) : View(context) {
    var icon = icon
        set(value) { field = value; contentDescription = value.name }
    /**
     * At 24 dp on a density-2 screen this is 48 px, giving h = 24 in onDraw.
     */
    private val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, resources.displayMetrics)
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Stroke width is an eighth of the glyph size, e.g. 6 px for 48 px, with round ends for
        // the lines and arc.
        this.color = color; style = Paint.Style.STROKE; strokeWidth = size / 8; strokeCap = Paint.Cap.ROUND
    }

    init {
        // A Kotlin property initializer does not run the custom setter, so the first description
        // is set here.
        contentDescription = icon.name
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = size / 2
        // save and restore undo the translate, so anything drawn after this view's glyph is not
        // shifted.
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        when (icon) {
            // With h = 24 the triangle spans x from -16.8 to 24, which visually centres the point.
            ControlIcon.PLAY -> canvas.drawPath(triangle(-h * 0.7f, h, true), fill)
            ControlIcon.PAUSE -> {
                canvas.drawRect(-h * 0.75f, -h, -h * 0.2f, h, fill)
                canvas.drawRect(h * 0.2f, -h, h * 0.75f, h, fill)
            }
            ControlIcon.PREVIOUS -> {
                canvas.drawRect(-h, -h, -h * 0.7f, h, fill)
                canvas.drawPath(triangle(-h * 0.6f, h, false), fill)
            }
            ControlIcon.NEXT -> {
                canvas.drawPath(triangle(-h, h * 0.6f, true), fill)
                canvas.drawRect(h * 0.7f, -h, h, h, fill)
            }
            ControlIcon.FONT_DOWN, ControlIcon.FONT_UP -> {
                fill.textSize = size
                fill.textAlign = Paint.Align.CENTER
                // Ascent is negative, so this baseline centres the glyph on y = 0: ascent -36 and
                // descent 10 give y = 13.
                canvas.drawText("A", 0f, -(fill.ascent() + fill.descent()) / 2, fill)
            }
            ControlIcon.LOCK -> {
                canvas.drawRoundRect(RectF(-h * 0.8f, -h * 0.1f, h * 0.8f, h), h / 5, h / 5, fill)
                // Sweeping 180° from 180° strokes only the upper half of the oval, which forms the
                // shackle above the body starting at -0.1h.
                canvas.drawArc(RectF(-h * 0.5f, -h, h * 0.5f, h * 0.2f), 180f, 180f, false, stroke)
            }
            ControlIcon.CLOSE -> {
                canvas.drawLine(-h * 0.8f, -h * 0.8f, h * 0.8f, h * 0.8f, stroke)
                canvas.drawLine(-h * 0.8f, h * 0.8f, h * 0.8f, -h * 0.8f, stroke)
            }
        }
        canvas.restore()
    }

    // A triangle between x = left and x = right, pointing right or left.
    private fun triangle(left: Float, right: Float, pointsRight: Boolean): Path = Path().apply {
        val h = size / 2
        // The apex sits at y = 0 on the pointing side, and the base spans -h to h on the other
        // side.
        if (pointsRight) { moveTo(left, -h); lineTo(right, 0f); lineTo(left, h) }
        else { moveTo(right, -h); lineTo(left, 0f); lineTo(right, h) }
        close()
    }
}
