package app.brivilin.support

/** What the last updateDesktopLyrics call sent; the overlay's views are drawn from it. */
class LyricsState(
    val text: String,
    val readEndIndex: Int,
    val nextText: String,
    val isPlaying: Boolean,
    val canPrevious: Boolean,
    val canNext: Boolean,
    val fontSize: Float,
    val highlightColor: Int,
    val backgroundEnabled: Boolean,
    val style: String,
    val locked: Boolean,
    val showUnlockButton: Boolean,
    val lockedToast: String,
    val progress: Float,
    val bookTitle: String,
    val chapterTitle: String,
    val coverPath: String?,
)
