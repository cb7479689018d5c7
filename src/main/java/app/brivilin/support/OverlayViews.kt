package app.brivilin.support

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The views of one overlay window that refreshViews and setOverlayVisible change. The anchor is
 * the view kept in place on screen when the controls open or close.
 */
class OverlayViews(
    val container: ViewGroup,
    val anchor: View,
    val primaryText: TextView? = null,
    val secondaryText: TextView? = null,
    val metaText: TextView? = null,
    val percentText: TextView? = null,
    val infoRow: View? = null,
    val controlsRow: View? = null,
    val handleBar: View? = null,
    val playButton: IconButton? = null,
    val toggleButton: IconButton? = null,
    val prevButton: IconButton? = null,
    val nextButton: IconButton? = null,
    val coverView: CoverView? = null,
    val dotView: PlaybackDotView? = null,
)
