/*
 * Takes files that other apps open with or share to this app, copies them into a private batch
 * folder, and hands their paths to MainActivity. onCreate shows a splash view only when
 * MainActivity has no live instance. Both onCreate and onNewIntent then pass the intent to
 * handleIntent, which gathers content and file URIs. An intent with no usable URI goes to
 * MainActivity unchanged; otherwise an event id and batch folder are fixed and ForwardOpenWithJob
 * is launched on the activity's main-thread scope. forwardOpenWithEvent, reachable from outside
 * only through the companion helper, records the items and starts MainActivity, and every path
 * closes the activity through finishOpenWith.
 */
package app.brivilin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import android.provider.OpenableColumns
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.brivilin.support.ForwardOpenWithJob
import app.brivilin.support.OpenWithShareContinuation
import java.io.File
import java.util.Locale
import java.util.UUID

class OpenWithActivity : Activity() {
    companion object {
        private const val TAG = "OpenWithActivity"
        /**
         * Matches backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
         * pipe and the control characters U+0000 to U+001F. resolveFileName swaps each match for
         * an underscore, so "a:b?.pdf" becomes "a_b_.pdf".
         */
        private val invalidChars = "[\\\\/:*?\"<>|\\u0000-\\u001F]".toRegex()

        /** Forwards the copied paths of an event to MainActivity (ForwardOpenWithJob's last step). */
        suspend fun scope(activity: OpenWithActivity, paths: List<String>, eventId: String) =
            activity.forwardOpenWithEvent(paths, eventId)
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others, such as a job started by a
     * later onNewIntent. onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(
        Dispatchers.Main + SupervisorJob(),
    )
    /**
     * Set only on a cold start, before the splash views are built; decodeSplashImage reads fitMode
     * from it, so it must be assigned before that call.
     */
    private var snapshot: JSONObject? = null
    /**
     * True when no live MainActivity existed at creation, which is the only case where the splash
     * theme and view are used.
     */
    private var coldStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // A launch from recents replays an old open-with intent, so the activity closes without
        // handling it. super.onCreate still has to run before finishing.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            super.onCreate(savedInstanceState)
            finishOpenWith()
            return
        }
        // A reachable MainActivity means the app is already up, so the activity keeps its normal
        // theme and shows no splash.
        val warmMainActivity = MainActivity.activityRef?.get() is MainActivity
        coldStart = !warmMainActivity
        if (!warmMainActivity) {
            // setTheme has to come before super.onCreate for the window to pick up the splash
            // theme.
            setTheme(R.style.SplashTheme)
        }
        super.onCreate(savedInstanceState)
        if (coldStart) {
            try {
                val currentSnapshot = readSnapshot()
                snapshot = currentSnapshot
                // Empty when there is no valid snapshot, which sends the layout below to the
                // built-in fallback view.
                val splashPath = currentSnapshot?.let(::resolveSplashPath).orEmpty()
                setContentView(
                    FrameLayout(this).apply {
                        val typedValue = TypedValue()
                        // Background comes from the theme's colorBackground, either through its
                        // resource id or its raw data. A raw value of 0 counts as unset, and then
                        // a fixed colour is chosen by night mode.
                        val bgColor = if (theme.resolveAttribute(
                                android.R.attr.colorBackground, typedValue, true,
                            )) {
                            if (typedValue.resourceId != 0) context.getColor(typedValue.resourceId)
                            else typedValue.data.takeIf { it != 0 }
                        } else null
                        val finalColor = bgColor ?: if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) 0xFF121212.toInt() else 0xFFFFFFFF.toInt()
                        setBackgroundColor(finalColor)
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // A splash asset is used only if the snapshot resolves to a file that
                        // exists on disk; otherwise the built-in brand screen is shown.
                        if (currentSnapshot != null && splashPath.isNotEmpty() && File(splashPath).exists()) {
                            when (currentSnapshot.optString("assetType")) {
                                // 动画类素材在此只放置空占位视图。
                                "lottie" -> addView(View(this@OpenWithActivity))

                                "gif" -> addView(View(this@OpenWithActivity))

                                else -> addView(
                                    decodeSplashImage(splashPath),
                                )
                            }
                        } else {
                            addView(buildFallbackView())
                        }
                    },
                )
            } catch (error: Exception) {
                // A splash failure is only logged. The intent is still handled on the next step,
                // so the files are not lost.
                Log.e(TAG, "Failed to show open-with cold-start splash", error)
            }
        }
        // Runs on every fresh creation that was not launched from history, with or without a
        // splash.
        handleIntent(intent)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Same recents guard as in onCreate, applied to intents delivered to a running instance.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            finishOpenWith()
            return
        }
        // Stored so getIntent returns the latest intent; handleIntent may also write the dispatch
        // event id into it.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            finishOpenWith()
            return
        }
        // The linked set keeps first-seen order and drops duplicates, so a URI present in both
        // data and EXTRA_STREAM is copied once.
        val uris = linkedSetOf<Uri>().apply {
            collectUri(intent.data)
            val extras = intent.extras
            // EXTRA_STREAM holds one Uri for a single send or a list for a multiple send. Other
            // types are ignored, and list entries that are not Uri become null and are skipped.
            when (val stream = extras?.get(Intent.EXTRA_STREAM)) {
                is Uri -> collectUri(stream)
                is ArrayList<*> -> stream.forEach { collectUri(it as? Uri) }
                is List<*> -> stream.forEach { collectUri(it as? Uri) }
            }
            intent.clipData?.let { clipData ->
                for (index in 0 until clipData.itemCount) {
                    collectUri(clipData.getItemAt(index).uri)
                }
            }
        }.toList()
        // Reached for shares with no content or file URI, such as plain text, or when every file
        // URI points inside the app's own data directory.
        if (uris.isEmpty()) {
            val forwardIntent = Intent(intent).apply {
                setClass(this@OpenWithActivity, MainActivity::class.java)
                // Clearing EXCLUDE_FROM_RECENTS lets MainActivity's task show in recents.
                // CLEAR_TOP with SINGLE_TOP hands the intent to an existing top instance instead
                // of creating another one.
                flags = flags and Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.inv()
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NO_ANIMATION,
                )
            }
            try {
                startActivity(forwardIntent)
            } catch (error: Exception) {
                Log.e(TAG, "Failed to forward open-with intent to MainActivity", error)
            }
            finishOpenWith()
            return
        }
        // An id already carried by the intent is reused. Otherwise a new UUID is written back into
        // the intent, so handling the same intent object again yields the same event id.
        val dispatchEventId = intent.getStringExtra("app.brivilin.extra.OPEN_WITH_DISPATCH_EVENT_ID")
            ?.takeIf { it.isNotBlank() }
            ?: java.util.UUID.randomUUID().toString().also {
                intent.putExtra("app.brivilin.extra.OPEN_WITH_DISPATCH_EVENT_ID", it)
            }
        // The mkdirs result is ignored because the folder may already exist from earlier batches.
        val cacheRoot = File(filesDir, "open_with").apply { mkdirs() }
        // Each batch gets its own directory named by the current millisecond. If mkdirs fails
        // because that name is taken, a suffix is added, e.g. "1700000000000_1", and then "_2".
        // Any other failure (full storage, a folder that can't be made) ends the tries: the
        // copies then fail and MainActivity is only brought forward.
        var attempt = 0
        while (true) {
            val batchDirectory = File(
                cacheRoot,
                "${System.currentTimeMillis()}${if (attempt == 0) "" else "_$attempt"}",
            )
            if (batchDirectory.mkdirs() || !batchDirectory.exists()) {
                // The copies are made on IO (ResolveOpenWithItemsJob); forwarding runs back on the
                // main dispatcher. If onDestroy cancels the scope first, nothing is forwarded.
                scope.launch { ForwardOpenWithJob(this@OpenWithActivity, dispatchEventId, uris, batchDirectory)() }
                return
            }
            attempt++
        }
    }

    /**
     * Persistence runs on IO, then the forward intent is built and started on the caller's
     * dispatcher, which is the main one for jobs launched from handleIntent.
     */
    private suspend fun forwardOpenWithEvent(paths: List<String>, eventId: String) {
        val itemIds = withContext(Dispatchers.IO) { persistOpenWithItems(eventId, paths) }
        // A partial or empty id list means persisting failed. The item ids extra is then left out,
        // and MainActivity receives only the paths and the event id.
        if (itemIds.size != paths.size) {
            Log.w(
                TAG,
                "Open-with event will be persisted by MainActivity: $eventId",
            )
        }
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the forward look like a launcher start of
        // MainActivity, with the files carried as extras.
        val forwardIntent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            setClass(this@OpenWithActivity, MainActivity::class.java)
            putStringArrayListExtra("app.brivilin.extra.OPEN_WITH_FILES", ArrayList(paths))
            putExtra("app.brivilin.extra.OPEN_WITH_EVENT_ID", eventId)
            if (itemIds.size == paths.size) {
                putStringArrayListExtra("app.brivilin.extra.OPEN_WITH_ITEM_IDS", ArrayList(itemIds))
            }
            flags = flags and Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.inv()
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NO_ANIMATION,
            )
        }
        try {
            startActivity(forwardIntent)
        } catch (error: Exception) {
            Log.e(TAG, "Failed to forward open-with intent to MainActivity", error)
        }
        // Runs whether or not startActivity succeeded, so this activity never stays open after
        // forwarding.
        finishOpenWith()
    }

    /**
     * Records the event in the open-with store (OpenWithShareContinuation) and returns one item id
     * per path. A failure returns no ids, and MainActivity then records the event itself.
     */
    @Suppress("UNCHECKED_CAST")
    private fun persistOpenWithItems(eventId: String, paths: List<String>): List<String> = try {
        OpenWithShareContinuation(this, eventId, paths, null).invokeSuspend(Unit) as List<String>
    } catch (error: Exception) {
        Log.e(TAG, "Failed to persist open-with event: $eventId", error)
        emptyList()
    }

    /**
     * The name comes from the provider's DISPLAY_NAME, then the URI's last path segment, then
     * "open_with_file". A failed query counts as having no display name.
     */
    fun resolveFileName(uri: Uri): String {
        val displayName = try {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (columnIndex >= 0) cursor.getString(columnIndex) else null
                } else {
                    null
                }
            }
        } catch (error: Exception) {
            null
        }
        val rawName = displayName ?: uri.lastPathSegment ?: "open_with_file"
        // 去掉路径部分和非法字符，再裁掉首尾的空白、控制字符和点。
        var fileName = invalidChars.replace(rawName.substringAfterLast('/'), "_")
            .trim { it <= ' ' || it == '.' }
            .ifBlank { "open_with_file" }
        // Names longer than 180 characters keep their extension if the dot is neither first nor
        // last and the extension, dot included, is at most 16 characters. Example: a 200-character
        // name ending ".pdf" has its dot at 196, and 176 characters plus ".pdf" give 180.
        if (fileName.length > 180) {
            val dotIndex = fileName.lastIndexOf('.')
            val extension = if (dotIndex in 1 until fileName.lastIndex && fileName.length - dotIndex <= 16) {
                fileName.substring(dotIndex)
            } else {
                ""
            }
            fileName = fileName.take((180 - extension.length).coerceAtLeast(1)) + extension
        }
        return fileName
    }

    /**
     * Returns the name itself if it is free; otherwise it counts up from 1 before the extension.
     * For example, "a.pdf" becomes "a-1.pdf", then "a-2.pdf". A name whose only dot is first, such
     * as ".env", gets "-1" at the end.
     */
    fun uniqueFile(directory: File, name: String): File {
        var candidate = File(directory, name)
        if (!candidate.exists()) {
            return candidate
        }
        val dotIndex = name.lastIndexOf('.')
        val baseName = if (dotIndex > 0) name.substring(0, dotIndex) else name
        val extension = if (dotIndex > 0) name.substring(dotIndex) else ""
        var counter = 1
        while (candidate.exists()) {
            candidate = File(directory, "$baseName-$counter$extension")
            counter++
        }
        return candidate
    }

    /**
     * A file named by assetId under filesDir/custom_splash wins if it exists. Otherwise the
     * snapshot's assetPath is returned unchecked, and the caller tests whether it exists.
     */
    private fun resolveSplashPath(snapshot: JSONObject): String {
        val assetId = snapshot.optString("assetId").trim()
        if (assetId.isNotEmpty()) {
            val resolvedPath = File(File(filesDir, "custom_splash"), assetId).absolutePath
            if (File(resolvedPath).exists()) {
                return resolvedPath
            }
        }
        return snapshot.optString("assetPath").trim()
    }

    private fun decodeSplashImage(path: String): ImageView {
        val imageView = ImageView(this)
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        // A blank or unknown fitMode means "cover", which maps to CENTER_CROP.
        val fitMode = snapshot?.optString("fitMode")?.takeIf { it.isNotBlank() } ?: "cover"
        imageView.scaleType = when (fitMode) {
            "contain" -> ImageView.ScaleType.FIT_CENTER
            "fill" -> ImageView.ScaleType.FIT_XY
            else -> ImageView.ScaleType.CENTER_CROP
        }
        imageView.adjustViewBounds = false
        val metrics = resources.displayMetrics
        val targetWidth = metrics.widthPixels.coerceAtLeast(1)
        val targetHeight = metrics.heightPixels.coerceAtLeast(1)
        // The decode target is the screen size, scaled down so its longest side is at most 2048.
        // Example: a 1440x3200 screen gives a ratio of 0.64 and a target of 921x2048.
        val (requestedWidth, requestedHeight) = maxOf(targetWidth, targetHeight).let { longestSide ->
            if (longestSide <= 2048) {
                targetWidth to targetHeight
            } else {
                // 最长边超过 2048 时按比例缩小解码目标尺寸。
                val ratio = 2048.0 / longestSide.toDouble()
                (targetWidth * ratio).toInt().coerceAtLeast(1) to
                    (targetHeight * ratio).toInt().coerceAtLeast(1)
            }
        }
        var bitmap: Bitmap? = null
        Trace.beginSection("NativeSplashImageDecoder#decodeForScreen")
        try {
            // The first pass reads only the image's dimensions without allocating pixels. An
            // unreadable file leaves them at 0, so the bitmap stays null and the view shows just
            // the background.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                var sampleSize = 1
                if (bounds.outHeight > requestedHeight || bounds.outWidth > requestedWidth) {
                    val halfHeight = bounds.outHeight / 2
                    val halfWidth = bounds.outWidth / 2
                    // Doubles the sample size while either halved side, divided by it, still
                    // reaches the target. Example: a 4000x3000 image against 921x2048 has halves
                    // of 2000 and 1500. 2000 reaches 921 at sizes 1 and 2 but not at 4, so the
                    // sample size ends at 4 and decodes about 1000x750.
                    while (halfHeight / sampleSize >= requestedHeight ||
                        halfWidth / sampleSize >= requestedWidth
                    ) {
                        sampleSize *= 2
                    }
                }
                bitmap = BitmapFactory.decodeFile(
                    path,
                    BitmapFactory.Options().apply { inSampleSize = maxOf(sampleSize, 1) },
                )
            }
        } catch (error: OutOfMemoryError) {
            Log.e("NativeSplashImage", "Failed to decode splash image without OOM: $path", error)
        } catch (error: Exception) {
            Log.e("NativeSplashImage", "Failed to decode splash image: $path", error)
        } finally {
            // Closes the trace section opened above on every path, including both catches.
            Trace.endSection()
        }
        imageView.setImageBitmap(bitmap)
        return imageView
    }

    /**
     * Returns null, which leads to the fallback view, when nothing is stored, the JSON does not
     * parse, or id or assetPath is blank.
     */
    private fun readSnapshot(): JSONObject? =
        // 只读取本地保存的 splash 快照。
        getSharedPreferences("brivilin_native_splash", MODE_PRIVATE)
            .getString(
                "snapshot",
                null,
            )
            ?.let { raw ->
                try {
                    JSONObject(raw).takeIf { json ->
                        json.optString("id").isNotBlank() &&
                            json.optString("assetPath").isNotBlank()
                    }
                } catch (error: Exception) {
                    null
                }
            }

    /**
     * Built-in brand screen used on a cold start without a usable splash asset. Its text colours
     * follow the system night mode.
     */
    private fun buildFallbackView(): FrameLayout {
        val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        val titleColor = if (isDark) 0xFFFFFFFF.toInt() else 0xFF111111.toInt()
        val subtitleColor = if (isDark) 0xFF9A9A9A.toInt() else 0xFF666666.toInt()
        val taglineColor = if (isDark) 0xFF8E8E8E.toInt() else 0xFF777777.toInt()

        return FrameLayout(this).apply {
            isClickable = false
            setBackgroundColor(run {
                val typedValue = TypedValue()
                val bgColor = if (theme.resolveAttribute(
                        android.R.attr.colorBackground, typedValue, true,
                    )
                ) {
                    if (typedValue.resourceId != 0) context.getColor(typedValue.resourceId)
                    else typedValue.data.takeIf { it != 0 }
                } else null
                bgColor ?: if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) 0xFF121212.toInt() else 0xFFFFFFFF.toInt()
            })
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )

            addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER

                    addView(
                        ImageView(context).apply {
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            adjustViewBounds = false
                            // Copies the configuration with only the night bits forced to match
                            // isDark, so the logo drawable resolves the variant that fits the
                            // chosen text colours.
                            val themedContext = createConfigurationContext(
                                Configuration(resources.configuration).apply {
                                    uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                                        if (isDark) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
                                }
                            )
                            setImageDrawable(themedContext.getDrawable(R.drawable.ic_splash_logo))
                        },
                        LinearLayout.LayoutParams(
                            150.dp(context),
                            150.dp(context),
                        ),
                    )

                    addView(
                        TextView(context).apply {
                            text = "Brivilin"
                            textSize = 38f
                            setTextColor(titleColor)
                            gravity = Gravity.CENTER
                        },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            topMargin = 10.dp(context)
                        },
                    )

                    addView(
                        TextView(context).apply {
                            text = "专注阅读 · 沉浸思考"
                            textSize = 15f
                            letterSpacing = 0.08f
                            setTextColor(subtitleColor)
                            gravity = Gravity.CENTER
                        },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            topMargin = 8.dp(context)
                        },
                    )

                    // Lifts the logo and title group 70dp above the exact centre.
                    translationY = (-70).dp(context).toFloat()
                },
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                ),
            )

            // The tagline is pinned to the bottom, 84dp up, with 24dp side margins.
            addView(
                TextView(context).apply {
                    text = "Read More, Understand Better."
                    textSize = 15f
                    letterSpacing = 0.03f
                    setTextColor(taglineColor)
                    gravity = Gravity.CENTER
                },
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                ).apply {
                    leftMargin = 24.dp(context)
                    rightMargin = 24.dp(context)
                    bottomMargin = 84.dp(context)
                },
            )
        }
    }

    /**
     * Only content and file schemes are kept, compared case-insensitively; http and other schemes
     * are dropped. File URIs inside the app's own data directory are dropped too.
     */
    private fun MutableSet<Uri>.collectUri(uri: Uri?) {
        if (uri == null) {
            return
        }
        when (uri.scheme?.lowercase(Locale.ROOT)) {
            "content" -> add(uri)
            "file" -> if (!isInsideAppDataDir(uri)) add(uri)
        }
    }

    /**
     * canonicalFile resolves ".." segments and symbolic links before the prefix check. Adding the
     * separator keeps a sibling such as "/data/x2" from matching a root of "/data/x". A missing
     * path or a failure to resolve counts as inside, so that URI is dropped.
     */
    private fun isInsideAppDataDir(uri: Uri): Boolean {
        val path = uri.path ?: return true
        return try {
            val target = File(path).canonicalFile
            val dataRoot = File(applicationInfo.dataDir).canonicalFile
            target == dataRoot || target.path.startsWith(dataRoot.path + File.separator)
        } catch (error: Exception) {
            true
        }
    }

    /**
     * When this activity is the root of its own task, the whole task is removed so no empty entry
     * stays in recents; otherwise only the activity closes. overridePendingTransition(0, 0) turns
     * off the closing animation.
     */
    fun finishOpenWith() {
        if (isTaskRoot) {
            finishAndRemoveTask()
        } else {
            finish()
        }
        overridePendingTransition(0, 0)
    }
}

/** dp to whole pixels for this context's display density. */
fun Int.dp(context: Context): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()
