/*
 * Shows a floating subtitle panel over other apps and drives it from Flutter method-channel calls.
 * handleMethodCall checks and requests the overlay permission, creates the window on show, and
 * stores each update in the shared state. An update then either refreshes the existing views in
 * place or rebuilds the whole tree when the style or theme has changed. createOverlay builds one
 * of three layouts (docked cover, cinema or pill), adds it through WindowManager and records the
 * window, its params and the view holder in object fields, which refreshViews, setOverlayVisible,
 * updateTouchLock and updateLockBadge all read. Taps and buttons come back through handleAction,
 * which forwards them to Dart and runs the auto-collapse timer, while a separate badge window lets
 * a locked, pass-through panel be unlocked.
 */
package app.brivilin.support

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.Collections
import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.max

/**
 * The object keeps a Context and attached views in static fields, which is what the lint
 * suppression covers; most entry points return early or report false while appContext is null.
 */
@SuppressLint("StaticFieldLeak")
object DesktopLyricsOverlay {
    private const val TAG = "FloatingSubtitle"

    /**
     * Source of resources, the WindowManager and permission checks; while it is null, isDarkMode
     * reports dark and dpToPx returns its input unconverted.
     */
    var appContext: Context? = null
    /**
     * Used only by sendAction to report user actions back to Dart; while it is null, actions are
     * logged and dropped.
     */
    var channel: MethodChannel? = null
    /**
     * Root frame of the attached window; it is set only after createOverlay's addView succeeds and
     * cleared by removeOverlay.
     */
    @JvmField
    var overlayView: FrameLayout? = null
    /**
     * Live layout params of that window; drag, lock and expand code change x, y and flags on this
     * object and then push them with updateViewLayout.
     */
    @JvmField
    var overlayParams: WindowManager.LayoutParams? = null
    /**
     * Handles into whichever layout createOverlay built; entries that layout lacks are null, so
     * refresh and expand code use safe calls.
     */
    var viewHolder: OverlayViews? = null
    /**
     * The style and theme the current tree was built for; updateDesktopLyrics compares them with
     * the new state to choose between a rebuild and an in-place refresh.
     */
    @JvmField
    var cachedStyle: String? = null
    var cachedDarkMode: Boolean? = null
    /**
     * True while the control rows are expanded; it is reset to false whenever the tree is removed
     * or rebuilt, because a new tree starts collapsed.
     */
    @JvmField
    var overlayVisible = false
    @JvmField
    var needsRelayout = false
    @JvmField
    var counter = 0

    // Dock state: 0=free, -1=left edge, 1=right edge.
    @JvmField
    var dockSide = 0

    /**
     * Window top in pixels, kept across hide, rebuild and show; it is seeded once from the show
     * call's frame and then overwritten at the end of each drag, while x is recomputed from
     * dockSide on every build.
     */
    var savedY: Int? = null
    /**
     * Path whose decoded image belongs in coverBitmap; a path change clears the bitmap so the
     * previous cover is not drawn for the new path.
     */
    @JvmField
    var coverPath: String? = null
    @JvmField
    var coverBitmap: Bitmap? = null

    // Lock hot-corner badge window, shown only while locked and unlockable.
    var lockBadge: FrameLayout? = null
    /**
     * Params of the badge window, kept so the badge can be moved without being removed and
     * re-added.
     */
    var lockBadgeParams: WindowManager.LayoutParams? = null

    /**
     * Main-looper handler that owns the auto-collapse timer; every post of hideRunnable here is
     * preceded by removeCallbacks, so at most one collapse is pending.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starting state; these defaults match the fallbacks updateDesktopLyrics uses for missing
     * keys, such as style pill and font size 26.
     */
    var state = LyricsState("", 0, "", false, false, false, 26f,
        0xFFFFD48A.toInt(), false, "pill", false, false, "", 0f, "", "", null)

    /**
     * Auto-collapse fired after the idle delay; it only collapses a free panel and does nothing
     * while docked.
     */
    val hideRunnable = Runnable { if (dockSide == 0) setOverlayVisible(false) }

    // Sum of the anchor's top offsets up to the overlay root.
    @JvmStatic
    fun topInOverlay(views: OverlayViews): Int {
        // Example: an anchor at top 40 inside a container at top 24 yields 64. setOverlayVisible
        // compares this value before and after a visibility change, and if the anchor is not under
        // overlayView the walk ends where the parent stops being a View.
        var view: View? = views.anchor
        var top = 0
        while (view != null && view !== overlayView) {
            top += view.top
            view = view.parent as? View
        }
        return top
    }

    /**
     * Returns true when the method name is one of the handled ones and a reply was sent, and false
     * for any other name so the caller can route it elsewhere. Hiding cancels the timer and clears
     * expansion but keeps state, savedY and the cover, so the next show restores the last content
     * at the same height.
     */
    @JvmStatic
    fun handleMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean = when (call.method) {
        "canDrawOverlays" -> {
            // Reports false until a context has been set.
            result.success(appContext?.let { Settings.canDrawOverlays(it) } ?: false); true
        }
        "requestOverlayPermission" -> {
            appContext?.let { ctx ->
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${ctx.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The package-scoped settings page is tried first; if starting it throws, the
                // generic overlay settings list is opened instead, and a failure of both is only
                // logged.
                try {
                    ctx.startActivity(intent)
                } catch (e: Exception) {
                    Log.w(TAG, "open overlay permission page failed, fallback", e)
                    try {
                        ctx.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } catch (e2: Exception) {
                        Log.e(TAG, "open overlay permission page failed", e2)
                    }
                }
            }
            // The reply is always null; whether the user granted the permission has to be checked
            // afterwards through canDrawOverlays.
            result.success(null); true
        }
        "showDesktopLyrics" -> {
            @Suppress("UNCHECKED_CAST")
            val args = call.arguments as? Map<String, Any?>
            @Suppress("UNCHECKED_CAST")
            val frame = args?.get("frame") as? Map<String, Any?>
            val ctx = appContext
            // Without a context or overlay permission, nothing is created and the call reports
            // false.
            val shown = if (ctx != null && Settings.canDrawOverlays(ctx)) {
                // Only the first show takes the frame's y; later shows keep savedY as drags left
                // it. A missing or non-numeric y leaves it null, so createOverlay falls back to
                // 62% of the screen height.
                if (savedY == null) {
                    val rawFrameY = frame?.get("y")
                    savedY = (rawFrameY as? Number)?.toInt()
                }
                if (overlayView == null) {
                    // If adding the window throws, removeOverlay clears any partial state and the
                    // call reports false; a show while the window already exists is a no-op that
                    // reports true.
                    try { createOverlay(); true } catch (e: Exception) { Log.e(TAG, "add overlay failed", e); removeOverlay(); false }
                } else true
            } else false
            result.success(shown); true
        }
        "updateDesktopLyrics" -> {
            @Suppress("UNCHECKED_CAST")
            val args = call.arguments as? Map<String, Any?>
            if (args == null) {
                // Only a non-map argument is rejected; every missing or mistyped key below falls
                // back to a default.
                result.error("INVALID_ARGUMENT", "Expected map argument", null); true
            } else {
                val text = args["text"] as? String ?: ""
                val readEndIndex = (args["readEndIndex"] as? Number)?.toInt() ?: 0
                val nextText = args["nextText"] as? String ?: ""
                val isPlaying = args["isPlaying"] as? Boolean ?: false
                val canPrevious = args["canPrevious"] as? Boolean ?: false
                val canNext = args["canNext"] as? Boolean ?: false
                // Font size is clamped to 10..96, so 120 becomes 96 and a missing value gives 26.
                val fontSize = (args["fontSize"] as? Number)?.toFloat()?.coerceIn(10f, 96f) ?: 26f
                val highlightHex = args["highlightColor"] as? String
                var highlightColor = 0xFFFFD48A.toInt()
                // Accepts RRGGBB or AARRGGBB, with or without '#': '#3366CC' becomes 'FF3366CC',
                // which is opaque. Other lengths or non-hex characters keep the default color.
                if (!highlightHex.isNullOrBlank()) {
                    var hex = highlightHex.trim().removePrefix("#")
                    if (hex.length == 6) hex = "FF$hex"
                    val parsed = hex.toLongOrNull(16)
                    // toInt keeps the low 32 bits, so an eight-digit value maps straight onto an
                    // ARGB Int even when its alpha byte is above 7F.
                    if (parsed != null && hex.length == 8) highlightColor = parsed.toInt()
                }
                val backgroundEnabled = args["backgroundEnabled"] as? Boolean ?: false
                val style = args["style"] as? String ?: "pill"
                val locked = args["locked"] as? Boolean ?: false
                val showUnlockButton = args["showUnlockButton"] as? Boolean ?: false
                val lockedToast = args["lockedToast"] as? String ?: ""
                // Progress is clamped to 0..1; refreshViews later shows it as a whole percentage.
                val progress = (args["progress"] as? Number)?.toFloat()?.coerceIn(0f, 1f) ?: 0f
                val bookTitle = args["bookTitle"] as? String ?: ""
                val chapterTitle = args["chapterTitle"] as? String ?: ""
                val novelCoverPath = args["coverPath"] as? String
                val newState = LyricsState(text, readEndIndex, nextText, isPlaying, canPrevious, canNext, fontSize, highlightColor, backgroundEnabled, style, locked, showUnlockButton, lockedToast, progress, bookTitle, chapterTitle, novelCoverPath)
                // The whole state is replaced, so a key left out of one update resets to its
                // default instead of keeping its previous value.
                state = newState

                // Runs only when the path changes, including to or from null, so repeated updates
                // with the same path do not decode again; a null or empty path leaves coverBitmap
                // null.
                if (novelCoverPath != coverPath) {
                    coverPath = novelCoverPath
                    coverBitmap = null
                    if (!novelCoverPath.isNullOrEmpty()) {
                        // Decode the cover off the main thread.
                        // LazyProvider posts the result to the main thread (CoverDecodedRunnable).
                        thread(name = "floating-subtitle-cover") { LazyProvider(novelCoverPath, 0).invoke() }
                    }
                }

                if (overlayView != null) {
                    // Only a style or theme change needs a rebuilt view tree; the rest is updated in place.
                    if (cachedStyle != newState.style || cachedDarkMode != isDarkMode()) rebuildOverlay()
                    else {
                        // updateTouchLock also adds, moves or removes the unlock badge to match
                        // the new lock settings.
                        updateTouchLock()
                        refreshViews()
                    }
                }
                // Reports whether a window exists; an update never creates one, so updates before
                // showDesktopLyrics only store state and return false.
                result.success(overlayView != null); true
            }
        }
        "hideDesktopLyrics" -> { mainHandler.removeCallbacks(hideRunnable); overlayVisible = false; counter = 0; removeOverlay(); result.success(true); true }
        else -> false
    }

    /**
     * Tears down the window and recreates it from the current state, collapsed and at savedY; a
     * failure is logged and leaves no window, so later updates report false.
     */
    fun rebuildOverlay() {
        mainHandler.removeCallbacks(hideRunnable)
        overlayVisible = false
        needsRelayout = false
        counter = 0
        removeOverlay()
        try { createOverlay() } catch (e: Exception) { Log.e(TAG, "rebuild overlay failed", e); removeOverlay() }
    }

    // Sync the overlay's touchability with the lock state. Toggling FLAG_NOT_TOUCHABLE in
    // place keeps the window intact while touches pass through to what's underneath.
    fun updateTouchLock() {
        val view = overlayView ?: return
        val params = overlayParams ?: return
        val locked = state.locked
        // Only FLAG_NOT_TOUCHABLE is flipped; every other flag set at creation is preserved.
        val newFlags = if (locked) params.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE else params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        // Skipping unchanged flags avoids a window update on every lyric refresh while the lock
        // stays the same.
        if (newFlags != params.flags) {
            params.flags = newFlags
            // Collapse the controls once the overlay stops taking touches.
            if (locked) setOverlayVisible(false)
            // The collapse above happens before the new flags are pushed, so the panel is already
            // collapsed when it stops taking touches.
            try { getWindowManager()?.updateViewLayout(view, params) } catch (e: Exception) { Log.w(TAG, "update lock failed", e) }
        }
        // This runs even when the flags did not change, so the badge also follows a changed
        // showUnlockButton.
        updateLockBadge()
    }

    // A small touchable corner button that unlocks the otherwise pass-through overlay.
    fun updateLockBadge() {
        // Any case other than a present panel that is locked with showUnlockButton set falls
        // through to removeLockBadge.
        val ctx = appContext ?: return
        val panelParams = overlayParams
        if (overlayView != null && panelParams != null && state.locked && state.showUnlockButton) {
            val density = ctx.resources.displayMetrics
            val screenWidth = density.widthPixels
            val size = dpToPx(26f).toInt()
            val margin = dpToPx(8f).toInt()
            // Sit the badge on the panel's top corner: the left one when docked right, else the right one.
            val desiredX = if (dockSide == 1) panelParams.x + margin - size / 2
                           else panelParams.x + panelParams.width - margin - size * 3 / 4
            // At 3x density, size is 78 px and margin 24 px. For a free panel at x 12 and width
            // 1056, the badge lands at 12+1056-24-58 = 986, and the clamp keeps it within
            // 0..screenWidth-78.
            val x = desiredX.coerceIn(0, max(0, screenWidth - size))
            // The badge sits a third of its size above the panel's inset top edge: a panel at y
            // 500 gives 500+24-26 = 498, and the result never goes below 0.
            val y = max(0, panelParams.y + margin - size / 3)

            val existing = lockBadge
            val existingParams = lockBadgeParams
            if (existing != null && existingParams != null) {
                // An existing badge is only moved, and only when its position changed, because
                // this runs on every layout change and on every drag step.
                if (existingParams.x == x && existingParams.y == y) return
                existingParams.x = x; existingParams.y = y
                try { getWindowManager()?.updateViewLayout(existing, existingParams) } catch (e: Exception) { Log.w(TAG, "move lock badge failed", e) }
                return
            }

            // Colors are fixed at creation; a theme change rebuilds the overlay, and removeOverlay
            // removes the badge, so the badge is recreated with the new colors.
            val dark = isDarkMode()
            val textColor = if (dark) Color.WHITE else 0xFF15161A.toInt()

            val root = FrameLayout(ctx)
            root.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (dark) Color.argb(150, 26, 27, 32) else Color.argb(190, 255, 255, 255))
                setStroke(max(1, dpToPx(0.5f).toInt()), withAlpha(if (dark) 0.14f else 0.08f, textColor))
            }
            val glyphColor = withAlpha(0.55f, textColor)
            val glyph = IconButton(ctx, ControlIcon.LOCK, glyphColor, 13f)
            root.addView(glyph, FrameLayout.LayoutParams(size, size))
            // A tap only forwards the 'lock' action, like the panel's lock button; no local lock
            // flag is changed here.
            root.setOnClickListener { handleAction("lock") }

            val layoutType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
            // The badge window lacks FLAG_NOT_TOUCHABLE, so it keeps taking taps while the panel
            // below passes touches through; FLAG_NOT_FOCUSABLE leaves key input with the app
            // underneath.
            val badgeParams = WindowManager.LayoutParams(
                size, size, layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT,
            ).apply { gravity = Gravity.TOP or Gravity.START; this.x = x; this.y = y }
            try {
                // The fields are set only after addView succeeds, so a failed add is tried again
                // on the next call.
                getWindowManager()?.addView(root, badgeParams)
                lockBadge = root; lockBadgeParams = badgeParams
            } catch (e: Exception) { Log.w(TAG, "add lock badge failed", e) }
            return
        }
        removeLockBadge()
    }

    fun removeLockBadge() {
        // Does nothing when no badge exists; the fields are cleared even if removeView throws.
        val badge = lockBadge ?: return
        try { getWindowManager()?.removeView(badge) } catch (e: Exception) { Log.w(TAG, "remove lock badge failed", e) }
        lockBadge = null
        lockBadgeParams = null
    }

    // Clamps a window top so the overlay stays on screen.
    @JvmStatic
    fun clampToScreen(value: Int, screenHeight: Int): Int =
        value.coerceIn(0, maxOf(0, screenHeight - dpToPx(72f).toInt()))

    /**
     * Decodes a file scaled down by the largest power of two that keeps both sides at or above
     * targetSize. Bounds are read first without allocating pixels; a 1200x800 file with target 200
     * gives sample 4 and a 300x200 bitmap. A missing file returns null.
     */
    @JvmStatic
    fun decodeSampledBitmap(targetSize: Int, path: String): Bitmap? {
        if (!File(path).exists()) return null
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        var sample = 1
        while (opts.outWidth / (sample * 2) >= targetSize && opts.outHeight / (sample * 2) >= targetSize) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /**
     * Null while appContext is unset; every caller then skips its window operation.
     */
    fun getWindowManager(): WindowManager? =
        appContext?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

    /**
     * Any value other than an explicit night-no, including an undefined night mode, counts as
     * dark, and a missing context also reports dark.
     */
    fun isDarkMode(): Boolean =
        appContext?.let { (it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO } ?: true

    fun createOverlay() {
        // Returns without adding anything when the context or window manager is missing; an
        // exception from addView reaches the caller, which then removes any partial state.
        val ctx = appContext ?: return
        val wm = getWindowManager() ?: return
        val metrics = ctx.resources.displayMetrics
        val screenHeight = metrics.heightPixels
        val screenWidth = metrics.widthPixels
        // The window is wider than the visible container by mP on each side; edgeMargin is the gap
        // between the visible panel and the screen edge.
        val mP = dpToPx(8f).toInt()
        val edgeMargin = dpToPx(12f).toInt()

        val containerFrame = FrameLayout(ctx).apply { clipChildren = false; clipToPadding = false }

        val views: OverlayViews
        // dockSide is checked before style, so a docked panel ignores the cinema style.
        if (dockSide != 0) {
            // --- Docked: a round cover with a playing-status dot.
            val bc = FrameLayout(ctx).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.argb(240, 26, 27, 32)); setStroke(max(1, dpToPx(0.5f).toInt()), withAlpha(0.14f, Color.WHITE)) }
                elevation = dpToPx(6f); minimumHeight = dpToPx(56f).toInt()
            }
            val cv = CoverView(ctx, 0xFF8EC5FF.toInt(), withAlpha(0.18f, Color.WHITE))
            bc.addView(cv, FrameLayout.LayoutParams(dpToPx(42f).toInt(), dpToPx(42f).toInt(), Gravity.CENTER))
            val dv = PlaybackDotView(ctx)
            val dvLp = FrameLayout.LayoutParams(dpToPx(10f).toInt(), dpToPx(9f).toInt(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = dpToPx(7f).toInt() }
            bc.addView(dv, dvLp)
            // The frame serves as both container and anchor, and no text or control views are set,
            // so refreshViews stops after updating the cover and the dot.
            views = OverlayViews(bc, bc, coverView = cv, dotView = dv)
        } else if (state.style == "cinema") {
            // --- Cinema mode.
            val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL; setPadding(dpToPx(14f).toInt(), dpToPx(14f).toInt(), dpToPx(14f).toInt(), dpToPx(12f).toInt()) }
            val row = LinearLayout(ctx).apply {
                // The control row starts hidden; setOverlayVisible shows it and may move it above
                // or below the text.
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; visibility = View.GONE; setPadding(dpToPx(6f).toInt(), dpToPx(4f).toInt(), dpToPx(6f).toInt(), dpToPx(4f).toInt())
                background = GradientDrawable().apply { setColor(Color.argb(220, 20, 20, 22)); cornerRadius = dpToPx(99f); setStroke(max(1, dpToPx(0.5f).toInt()), withAlpha(0.14f, Color.WHITE)) }
            }
            val prev = IconButton(ctx, ControlIcon.PREVIOUS, Color.WHITE, 16f)
            val playBtn = IconButton(ctx, ControlIcon.PAUSE, Color.WHITE, 14f)
            val next = IconButton(ctx, ControlIcon.NEXT, Color.WHITE, 16f)
            val d1 = View(ctx).apply { setBackgroundColor(withAlpha(0.2f, Color.WHITE)) }
            val fd = IconButton(ctx, ControlIcon.FONT_DOWN, Color.WHITE, 12f)
            val fu = IconButton(ctx, ControlIcon.FONT_UP, Color.WHITE, 15f)
            val d2 = View(ctx).apply { setBackgroundColor(withAlpha(0.2f, Color.WHITE)) }
            val lk = IconButton(ctx, ControlIcon.LOCK, Color.WHITE, 15f)
            val cl = IconButton(ctx, ControlIcon.CLOSE, Color.WHITE, 14f)
            // Pairs with a null action become thin dividers; the rest get a 32dp slot and a click
            // listener that carries the action name.
            listOf(prev to "previous", playBtn to "toggle", next to "next", d1 to null, fd to "fontDown", fu to "fontUp", d2 to null, lk to "lock", cl to "close").forEach { (btn, action) ->
                if (action == null) row.addView(btn, LinearLayout.LayoutParams(max(1, dpToPx(0.5f).toInt()), dpToPx(16f).toInt()).apply { marginStart = dpToPx(2f).toInt(); marginEnd = dpToPx(2f).toInt() })
                else { btn.setOnClickListener(PathClickListener(action, 0)); row.addView(btn, LinearLayout.LayoutParams(dpToPx(32f).toInt(), dpToPx(32f).toInt()).apply { marginStart = dpToPx(2f).toInt(); marginEnd = dpToPx(2f).toInt() }) }
            }
            root.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { bottomMargin = dpToPx(10f).toInt() })
            // The size set here is replaced on the first refresh, which scales it from
            // state.fontSize.
            val prim = createTextView(ctx, 18f, Color.WHITE).apply { gravity = Gravity.CENTER; typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD); maxLines = 3; ellipsize = TextUtils.TruncateAt.END; setLineSpacing(0f, 1.25f); setShadowLayer(dpToPx(3f), 0f, dpToPx(1f), Color.argb(217, 0, 0, 0)) }
            root.addView(prim, LinearLayout.LayoutParams(-1, -2))
            // Small bar shown under the text while collapsed; setOverlayVisible hides it on expand
            // and restores it on collapse.
            val prog = View(ctx).apply { background = GradientDrawable().apply { setColor(withAlpha(0.55f, Color.WHITE)); cornerRadius = dpToPx(2f) }; elevation = dpToPx(1f) }
            root.addView(prog, LinearLayout.LayoutParams(dpToPx(28f).toInt(), dpToPx(4f).toInt()).apply { topMargin = dpToPx(8f).toInt() })
            // The text view is the anchor that setOverlayVisible keeps at the same screen height
            // when the control row appears.
            views = OverlayViews(root, prim, primaryText = prim, controlsRow = row, handleBar = prog, toggleButton = playBtn, prevButton = prev, nextButton = next)
        } else {
            // --- Pill mode (default): cover on the left, text in the middle, play/pause on the right,
            // with an info row above and a control deck below that open on expand.
            val darkMode = isDarkMode()
            // These colors come from the live theme, and cachedDarkMode is recorded at the end of
            // this function, so refreshViews uses the same theme for this tree.
            val fg = if (darkMode) Color.WHITE else 0xFF15161A.toInt()
            val dim = withAlpha(if (darkMode) 0.42f else 0.38f, fg)
            val iconColor = if (darkMode) 0xFF8EC5FF.toInt() else 0xFF2F6BD8.toInt()
            val glyphColor = withAlpha(if (darkMode) 0.18f else 0.10f, fg)

            val pill = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                val pad = dpToPx(10f).toInt()
                setPadding(pad, pad, pad, pad)
                background = GradientDrawable().apply { setColor(if (darkMode) Color.argb(240, 26, 27, 32) else Color.argb(240, 255, 255, 255)); cornerRadius = dpToPx(22f); setStroke(max(1, dpToPx(0.5f).toInt()), withAlpha(if (darkMode) 0.12f else 0.06f, fg)) }
                elevation = dpToPx(6f)
            }
            // Info row: book and chapter on the left, progress percentage on the right.
            val rail = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; setPadding(dpToPx(4f).toInt(), dpToPx(2f).toInt(), dpToPx(4f).toInt(), dpToPx(8f).toInt()); visibility = View.GONE }
            val meta = createTextView(ctx, 11f, dim).apply { maxLines = 1; ellipsize = TextUtils.TruncateAt.END }
            val percent = createTextView(ctx, 11f, dim)
            rail.addView(meta, LinearLayout.LayoutParams(0, -2, 1f)); rail.addView(percent)
            pill.addView(rail)
            // Cover + text + play/pause row.
            val infoRow = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
            val cv = CoverView(ctx, iconColor, glyphColor)
            infoRow.addView(cv, LinearLayout.LayoutParams(dpToPx(38f).toInt(), dpToPx(38f).toInt()))
            val info = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            val primary = createTextView(ctx, 16f, fg).apply { typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD); maxLines = 3; setLineSpacing(0f, 1.18f) }
            val secondary = createTextView(ctx, 12.4f, dim).apply { maxLines = 1; ellipsize = TextUtils.TruncateAt.END }
            info.addView(primary); info.addView(secondary, LinearLayout.LayoutParams(-2, -2).apply { topMargin = dpToPx(3f).toInt() })
            infoRow.addView(info, LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = dpToPx(10f).toInt(); marginEnd = dpToPx(10f).toInt() })
            val playBtn = IconButton(ctx, ControlIcon.PAUSE, fg, 14f).apply { background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(withAlpha(if (darkMode) 0.14f else 0.06f, fg)) }; setOnClickListener { handleAction("toggle") } }
            infoRow.addView(playBtn, LinearLayout.LayoutParams(dpToPx(34f).toInt(), dpToPx(34f).toInt()))
            pill.addView(infoRow)
            // Control deck, hidden until the overlay is expanded.
            val controls = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; visibility = View.GONE; setPadding(dpToPx(6f).toInt(), dpToPx(10f).toInt(), dpToPx(6f).toInt(), dpToPx(2f).toInt()) }
            val divider = View(ctx).apply { setBackgroundColor(withAlpha(if (darkMode) 0.12f else 0.08f, fg)) }
            val extra = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; visibility = View.GONE }
            extra.addView(divider, LinearLayout.LayoutParams(-1, max(1, dpToPx(0.5f).toInt())).apply { topMargin = dpToPx(10f).toInt() })
            extra.addView(controls)
            controls.visibility = View.VISIBLE
            val playColor = if (darkMode) 0xFF15161A.toInt() else Color.WHITE
            val prev = IconButton(ctx, ControlIcon.PREVIOUS, fg, 18f)
            val toggle = IconButton(ctx, ControlIcon.PAUSE, playColor, 18f).apply { background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(fg) } }
            val next = IconButton(ctx, ControlIcon.NEXT, fg, 18f)
            val fontDown = IconButton(ctx, ControlIcon.FONT_DOWN, fg, 12f)
            val fontUp = IconButton(ctx, ControlIcon.FONT_UP, fg, 15f)
            val lock = IconButton(ctx, ControlIcon.LOCK, fg, 16f)
            val close = IconButton(ctx, ControlIcon.CLOSE, fg, 16f)
            // From the second button on, each gets a weighted empty spacer before it, so the seven
            // buttons are spread evenly with six equal gaps.
            listOf(fontDown to "fontDown", prev to "previous", toggle to "toggle", next to "next", fontUp to "fontUp", lock to "lock", close to "close").forEachIndexed { idx, (btn, action) ->
                if (idx > 0) controls.addView(View(ctx), LinearLayout.LayoutParams(0, 1, 1f))
                // The central toggle is 42dp; every other button is 34dp.
                val sz2 = if (btn === toggle) dpToPx(42f).toInt() else dpToPx(34f).toInt()
                btn.setOnClickListener(PathClickListener(action, 0))
                controls.addView(btn, LinearLayout.LayoutParams(sz2, sz2))
            }
            pill.addView(extra, LinearLayout.LayoutParams(-1, -2))
            views = OverlayViews(pill, infoRow, primary, secondary, meta, percent, rail, extra, playButton = playBtn, toggleButton = toggle, prevButton = prev, nextButton = next, coverView = cv)
        }

        // A docked container is a fixed 56dp wide; otherwise it fills the window minus the mP
        // margins.
        val containerLp = FrameLayout.LayoutParams(if (dockSide != 0) dpToPx(56f).toInt() else FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        containerLp.setMargins(mP, mP, mP, mP)
        containerFrame.addView(views.container, containerLp)

        // A single tap anywhere on the panel toggles expansion.
        val gestureDetector = GestureDetector(ctx, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                setOverlayVisible(!overlayVisible)
                return true
            }
        })
        val touchSlop = ViewConfiguration.get(ctx).scaledTouchSlop
        // These drag variables are captured by the touch listener below and reset on every
        // ACTION_DOWN.
        var downRawX = 0f
        var downRawY = 0f
        var downX = 0
        var downY = 0
        var dragging = false
        // Drag the overlay once the finger moves past the touch slop; taps go to the gesture detector.
        containerFrame.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Every event has already gone to the gesture detector; the touch is left unconsumed
            // only once the window params are gone.
            val params = overlayParams ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX; downRawY = event.rawY; downX = params.x; downY = params.y; dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.rawX - downRawX).toInt(); val dy = (event.rawY - downRawY).toInt()
                    // The threshold is |dx|+|dy|: with a slop of 24 px, a move of 15 px right and
                    // 10 px down starts a drag.
                    if (!dragging && abs(dx) + abs(dy) > touchSlop) dragging = true
                    if (dragging) {
                        // x is not clamped, so the panel can be dragged partly off screen
                        // sideways; only y is clamped.
                        params.x = downX + dx
                        // At 3x density on a 2400 px screen, the top may range over 0..2184, so
                        // dragging to 2300 holds at 2184 (72dp above the bottom) and a negative y
                        // becomes 0.
                        params.y = clampToScreen(downY + dy, ctx.resources.displayMetrics.heightPixels)
                        moveOverlay(containerFrame, params)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Only a completed drag updates savedY, so a rebuild or a later show keeps
                    // this height.
                    if (dragging) savedY = params.y
                    dragging = false
                }
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            true
        }

        // The badge is repositioned on size changes as well as moves, because the panel grows when
        // it expands.
        containerFrame.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateLockBadge() }
        containerFrame.addOnLayoutChangeListener(WindowLayoutListener())
        // --- Window ----------------------------------------------------------------
        val layoutType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // At 3x density (mP 24, edgeMargin 36) on a 1080 px screen, a free window is 1080-24 =
        // 1056 wide at x 12, so the visible panel sits 36 px from each edge; a docked window is
        // 48+168 = 216 wide.
        val initialWidth = if (dockSide != 0) mP * 2 + dpToPx(56f).toInt() else screenWidth - (edgeMargin - mP) * 2
        val wp = WindowManager.LayoutParams(initialWidth, WindowManager.LayoutParams.WRAP_CONTENT, layoutType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT)
        wp.gravity = Gravity.TOP or Gravity.START
        // Docked left, x = -24-42 = -66 puts the 168 px cover 42 px (14dp) past the left edge;
        // docked right, x = 1080-24-126 = 930 puts it 42 px past the right edge.
        wp.x = when (dockSide) { -1 -> -mP - dpToPx(14f).toInt(); 1 -> screenWidth - mP - dpToPx(42f).toInt(); else -> edgeMargin - mP }
        // Without a saved height the window starts at 62% of the screen height, for example 1488
        // on a 2400 px screen, and is then clamped.
        wp.y = clampToScreen(savedY ?: (screenHeight * 0.62f).toInt(), screenHeight)

        // addView can throw; the fields below are assigned only after it succeeds, so a failure
        // leaves no half-registered window.
        wm.addView(containerFrame, wp)
        overlayView = containerFrame; overlayParams = wp; viewHolder = views; cachedStyle = state.style; cachedDarkMode = isDarkMode()
        // The lock flags and the content are applied after the fields are set, because both read
        // overlayParams and viewHolder.
        updateTouchLock()
        refreshViews()
    }

    @JvmStatic
    fun refreshViews() {
        // Does nothing before a tree exists; each view is redrawn only when the value it draws has
        // changed.
        val vh = viewHolder ?: return
        val primary = vh.primaryText
        val secondary = vh.secondaryText
        // Uses the theme the tree was built with rather than the current one, so text colors match
        // the background chosen at build time.
        val darkModeKnown = cachedDarkMode ?: true
        val cv = vh.coverView
        if (cv != null && cv.progress != state.progress) { cv.progress = state.progress; cv.invalidate() }
        if (cv != null && cv.coverBitmap !== coverBitmap) { cv.coverBitmap = coverBitmap; cv.invalidate() }
        val dv = vh.dotView
        val nowPlaying = state.isPlaying
        if (dv != null && dv.playing != nowPlaying) { dv.playing = nowPlaying; dv.invalidate() }
        // The docked layout holds only the cover and the dot, so nothing further applies to it.
        if (dockSide != 0) return

        val cinemaMode = state.style == "cinema"
        val canNext = state.canNext; val canPrev = state.canPrevious
        val readEnd = state.readEndIndex; val text = state.text; val fontSize = state.fontSize; val nextText = state.nextText

        if (cinemaMode) {
            primary ?: return
            // Cinema text is 0.68 of the state font size, so 26 gives 17.68sp.
            primary.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 0.68f)
            // The current and next lines form one string, and readEndIndex counts from its start,
            // so the next line stays in the unread color unless the index runs past the current
            // text.
            val displayText = (text + nextText)
            primary.text = buildTwoColorText(readEnd, state.highlightColor, Color.WHITE, displayText)
            // Paused text is dimmed.
            primary.alpha = if (nowPlaying) 1f else 0.6f
            // The optional background fades vertically from transparent through about 42% black
            // and back to transparent, rather than using a solid fill.
            vh.container.background = if (state.backgroundEnabled) GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x00000000, Color.argb(107, 0, 0, 0), Color.argb(107, 0, 0, 0), 0x00000000)).apply { cornerRadius = dpToPx(18f) } else null

        } else {
            val fg = if (darkModeKnown) Color.WHITE else 0xFF15161A.toInt()
            val darkDim = withAlpha(if (darkModeKnown) 0.42f else 0.38f, fg)

            val primarySize = fontSize * 0.62f
            primary?.setTextSize(TypedValue.COMPLEX_UNIT_SP, primarySize)
            // The read part is drawn in full foreground and the remaining part dimmed.
            primary?.text = buildTwoColorText(readEnd, fg, darkDim, text)
            primary?.alpha = if (nowPlaying) 1f else 0.55f
            // The next-line view collapses when there is no next text.
            secondary?.setTextSize(TypedValue.COMPLEX_UNIT_SP, primarySize * 0.78f); secondary?.text = nextText; secondary?.visibility = if (nextText.isEmpty()) View.GONE else View.VISIBLE
            // Pill mode: book and chapter on the info row, progress as a percentage beside it.
            vh.metaText?.text = listOf(state.bookTitle, state.chapterTitle).filter { !it.isBlank() }.distinct().joinToString(" · ")
            // Blank titles are dropped and equal ones shown once. The percentage truncates rather
            // than rounds, so progress 0.456 shows 45% and only 1.0 shows 100%.
            vh.percentText?.text = "${(state.progress * 100).toInt()}%"
        }
        // Play/pause glyphs follow the playing state.
        val playGlyph = if (nowPlaying) ControlIcon.PAUSE else ControlIcon.PLAY
        // Both the compact button and the deck toggle mirror the playing state, and each is
        // redrawn only when its glyph changes.
        vh.playButton?.let { if (it.icon != playGlyph) { it.icon = playGlyph; it.invalidate() } }
        vh.toggleButton?.let { if (it.icon != playGlyph) { it.icon = playGlyph; it.invalidate() } }
        // Skip buttons that are unavailable are disabled and drawn at 36% opacity.
        vh.prevButton?.apply { isEnabled = canPrev; alpha = if (canPrev) 1f else 0.36f }
        vh.nextButton?.apply { isEnabled = canNext; alpha = if (canNext) 1f else 0.36f }
    }

    fun buildTwoColorText(readEndIndex: Int, readColor: Int, unreadColor: Int, text: String): SpannableStringBuilder {
        // Clamping keeps the spans valid for any index: with 'hello world', 5 colors 'hello' as
        // read and ' world' as unread, -3 makes all of it unread and 99 all of it read; empty text
        // gets no spans.
        val boundary = readEndIndex.coerceIn(0, text.length)
        return SpannableStringBuilder(text).apply {
            if (boundary > 0) setSpan(ForegroundColorSpan(readColor), 0, boundary, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (boundary < text.length) setSpan(ForegroundColorSpan(unreadColor), boundary, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Drops the extra top and bottom font padding, so row heights follow the text size.
     */
    fun createTextView(context: Context, sizeSp: Float, color: Int): TextView {
        val view = TextView(context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        view.setTextColor(color)
        view.includeFontPadding = false
        return view
    }

    @JvmStatic
    fun handleAction(action: String) {
        // The action always goes to Dart first; the only local effects are the hint toast and the
        // expansion timer.
        sendAction(action)
        if (action == "lock") {
            // Without an unlock button, show the hint that tells the user how to unlock.
            if (!state.showUnlockButton && state.lockedToast.isNotEmpty()) appContext?.let { Toast.makeText(it, state.lockedToast, Toast.LENGTH_SHORT).show() }
        }
        // Other actions keep the controls open for another 3 seconds from this tap; lock and close
        // collapse them at once.
        if (action != "lock" && action != "close") {
            mainHandler.removeCallbacks(hideRunnable); mainHandler.postDelayed(hideRunnable, 3_000)
        } else setOverlayVisible(false)
    }

    /**
     * The badge goes first because it only belongs next to a panel. The fields are cleared even if
     * removeView throws, so the next show builds a fresh window, and callers reset the expansion
     * flags themselves.
     */
    fun removeOverlay() {
        removeLockBadge()
        val v = overlayView ?: return; try { getWindowManager()?.removeView(v) } catch (e: Exception) { Log.w(TAG, "remove overlay failed", e) }
        overlayView = null; overlayParams = null; viewHolder = null
    }

    @JvmStatic
    fun sendAction(action: String) {
        val ch = channel
        if (ch == null) {
            Log.w(TAG, "no channel for action $action")
            return
        }
        // The call is fire-and-forget: a success reply is ignored, and an error or a missing Dart
        // handler is only logged.
        val args = Collections.singletonMap("action", action)
        ch.invokeMethod("onDesktopLyricsAction", args, object : MethodChannel.Result {
            override fun success(result: Any?) {}

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                Log.w(TAG, "action $action failed: $errorCode $errorMessage")
            }

            override fun notImplemented() {
                Log.w(TAG, "action $action not implemented")
            }
        })
    }

    // Expands or collapses the control rows; auto-collapses after a short idle delay.
    @JvmStatic
    fun setOverlayVisible(expand: Boolean) {
        // Every call that gets past these checks cancels any pending collapse before deciding what
        // to do.
        val vh = viewHolder ?: return
        val controls = vh.controlsRow
        val view = overlayView ?: return
        val params = overlayParams ?: return
        mainHandler.removeCallbacks(hideRunnable)
        // Expansion changes only for a free panel and only when the requested state differs; a
        // repeated expand just restarts the 3-second timer.
        if (dockSide == 0 && overlayVisible != expand) {
            overlayVisible = expand
            needsRelayout = true
            if (expand && cachedStyle == "cinema") {
                // Put the controls above the text when there is room above the window, else below it.
                val fitsAbove = if (controls != null) {
                    controls.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    // Measured with unspecified specs to get the row's natural height: a 120 px
                    // row at 3x density fits above only when the window top is at least 150.
                    params.y >= controls.measuredHeight + dpToPx(10f).toInt()
                } else true
                val anchor = vh.anchor
                if (controls != null) {
                    val container = vh.container
                    // The row's current side is read from child order, and the row is moved only
                    // when that side differs from the wanted one.
                    val isBelow = container.indexOfChild(controls) > container.indexOfChild(anchor)
                    if (isBelow != !fitsAbove) {
                        val lp = controls.layoutParams as LinearLayout.LayoutParams
                        // The margins are swapped so the 10dp gap always lies between the row and
                        // the text.
                        lp.topMargin = if (fitsAbove) 0 else dpToPx(10f).toInt()
                        lp.bottomMargin = if (fitsAbove) dpToPx(10f).toInt() else 0
                        container.removeView(controls)
                        val anchorIndex = container.indexOfChild(anchor)
                        // Inserting at the anchor's index puts the row directly above it; index+1
                        // puts it directly below.
                        container.addView(controls, if (fitsAbove) anchorIndex else anchorIndex + 1, lp)
                    }
                }
            }
            // The anchor's offset is read before any visibility change, so the pre-draw listener
            // can compare it with the offset after the new layout.
            val oldTop = topInOverlay(vh)
            controls?.visibility = if (expand) View.VISIBLE else View.GONE
            vh.infoRow?.visibility = if (expand) View.VISIBLE else View.GONE
            vh.handleBar?.visibility = if (expand) View.GONE else View.VISIBLE
            vh.playButton?.visibility = if (expand) View.GONE else View.VISIBLE
            // Keep the anchor where it was on screen once the new layout is measured.
            view.viewTreeObserver.addOnPreDrawListener(PreDrawWindowShifter(view, vh, oldTop, params, expand))
            if (expand) {
                // Expanding arms the auto-collapse; collapsing does not, because the timer was
                // already cancelled above.
                mainHandler.removeCallbacks(hideRunnable); mainHandler.postDelayed(hideRunnable, 3_000)
            }
        } else if (expand) {
            mainHandler.removeCallbacks(hideRunnable); mainHandler.postDelayed(hideRunnable, 3_000)
        }
    }

    /**
     * Failures are logged; the badge is repositioned on every drag step so it stays on the panel's
     * corner.
     */
    @JvmStatic
    fun moveOverlay(view: View, params: WindowManager.LayoutParams) {
        try { getWindowManager()?.updateViewLayout(view, params) } catch (e: Exception) { Log.w(TAG, "move overlay failed", e) }
        updateLockBadge()
    }

    /**
     * Replaces the color's alpha with a 0..1 fraction: 0.55 gives 140, and values outside 0..1 are
     * clamped to 0 or 255.
     */
    fun withAlpha(alpha: Float, color: Int): Int =
        Color.argb((alpha * 255).toInt().coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color))

    /**
     * Converts with the current display density, so 8dp becomes 24 px at 3x; without a context the
     * dp value comes back unchanged.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float { val c = appContext ?: return dp; return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp, c.resources.displayMetrics) }
}
