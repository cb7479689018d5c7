/*
 * Exercises the desktop lyrics overlay through the method channel. It covers the
 * overlay-permission check and request, showing, updating and hiding the overlay windows, and the
 * controls whose taps are sent back to Dart as onDesktopLyricsAction messages. Overlay windows are
 * picked out of the shadow window manager by their TYPE_APPLICATION_OVERLAY type. Single controls
 * are found by content description with `find` or by exact text with `findText`.
 * DesktopLyricsOverlay.INSTANCE and its static cover fields live across tests, so `launch` resets
 * them before each Host starts. Everything the Host prints goes to `printed`, where activity
 * starts and messages to Dart are checked.
 */
package app.brivilin;

import io.flutter.embedding.engine.dart.DartMessenger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import app.brivilin.support.DesktopLyricsOverlay;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class DesktopLyricsTest {
    private static final String CH = "app.brivilin.channel";
    /**
     * Collects everything the Host prints for this test.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Host app;

    @Before
    public void launch() {
        // The overlay object outlives a test's app (one class loader): start it as a fresh process would.
        DesktopLyricsOverlay.INSTANCE.removeOverlay();
        DesktopLyricsOverlay.INSTANCE.setSavedY(null);
        DesktopLyricsOverlay.coverPath = null;
        DesktopLyricsOverlay.coverBitmap = null;
        // The stream auto-flushes, so text is in `printed` as soon as it is printed.
        app = Host.start(new PrintStream(printed, true));
    }

    /**
     * Returns the reply's string form, for example "success true" or "error INVALID_ARGUMENT
     * Expected map argument".
     */
    private String call(String method, Object args) {
        return app.call(CH, method, args).toString();
    }

    private Map<String, Object> lyrics(String style, boolean locked, boolean unlockButton) {
        return TestApp.map("text", "Hello world", "readEndIndex", 5, "nextText", "Next line", "isPlaying", true,
                "highlightColor", "#FFAA00", "style", style, "locked", locked, "showUnlockButton", unlockButton,
                "lockedToast", "Unlock from the app", "progress", 0.456, "bookTitle", "Book", "chapterTitle", "Chapter");
    }

    /**
     * Only overlay-type views are kept, so the activity's own window is not counted.
     */
    private static List<View> windows() {
        List<View> out = new ArrayList<>();
        WindowManager wm = app().getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) out.add(v);
        }
        return out;
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first search. A view that is not VISIBLE hides its whole subtree, so null also means
     * "present but hidden", which is how the closed control deck is detected. A missing content
     * description compares as "null".
     */
    private static View find(View v, String description) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (description.equals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The action values of every recorded onDesktopLyricsAction message, space-separated, in the
     * order DartMessenger.sent returns them.
     */
    private static String sentActions() {
        StringBuilder b = new StringBuilder();
        for (DartMessenger.Sent s : DartMessenger.sent("onDesktopLyricsAction")) b.append(((Map<?, ?>) s.arguments).get("action")).append(' ');
        return b.toString().trim();
    }

    @Test
    public void canDrawOverlaysFollowsThePermission() {
        // The shadow settings start without the overlay permission.
        assertEquals("success false", call("canDrawOverlays", null));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("success true", call("canDrawOverlays", null));
    }

    @Test
    public void requestOverlayPermissionOpensTheSettingsPage() {
        assertEquals("success null", call("requestOverlayPermission", null));
        // The settings page is opened with the app's package URI. The Host prints each activity
        // start, so the check searches that output.
        assertTrue(printed.toString(), printed.toString().contains(
                "start activity android.settings.action.MANAGE_OVERLAY_PERMISSION data=package:app.brivilin"));
    }

    @Test
    public void showDesktopLyricsNeedsThePermission() {
        Map<String, Object> frame = TestApp.map("frame", TestApp.map("y", 300));
        call("updateDesktopLyrics", lyrics("pill", false, false));
        // Without the permission, show answers false and adds no window.
        assertEquals("success false", call("showDesktopLyrics", frame));
        assertEquals(0, windows().size());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("success true", call("showDesktopLyrics", frame));
        // A second show with a different y still leaves one window.
        assertEquals("success true", call("showDesktopLyrics", TestApp.map("frame", TestApp.map("y", 10))));
        assertEquals(1, windows().size());
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
        // The frame's y is kept from the first show on.
        assertEquals(300, p.y);
        // An unlocked overlay does not set FLAG_NOT_TOUCHABLE, so it takes touches.
        assertEquals(0, p.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void updateDesktopLyricsRedrawsTheWindow() throws Exception {
        // A null argument is rejected with INVALID_ARGUMENT.
        assertEquals("error INVALID_ARGUMENT Expected map argument", call("updateDesktopLyrics", null));
        File cover = File.createTempFile("cover", ".png");
        // A 400x600 image. Halving 400 three times gives the width of 50 checked below (the height
        // becomes 75).
        ImageIO.write(new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB), "png", cover);
        Map<String, Object> withCover = lyrics("pill", false, false);
        withCover.put("coverPath", cover.getPath());
        // Stored, but no window yet.
        assertEquals("success false", call("updateDesktopLyrics", withCover));
        // The cover is decoded off the main thread (halved while both sides stay >= 48 dp) and handed back on it.
        for (int i = 0; i < 500 && DesktopLyricsOverlay.coverBitmap == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(50, DesktopLyricsOverlay.coverBitmap.getWidth());
        ShadowSettings.setCanDrawOverlays(true);
        call("showDesktopLyrics", null);
        View pill = windows().get(0);
        // The pill's cover view shows the same bitmap object that was decoded.
        assertSame(DesktopLyricsOverlay.coverBitmap, DesktopLyricsOverlay.INSTANCE.getViewHolder().getCoverView().getCoverBitmap());
        assertNotNull(findText(pill, "Book · Chapter"));
        assertNotNull(findText(pill, "45%"));
        // PAUSE is shown because isPlaying is true.
        assertNotNull(find(pill, "PAUSE"));
        // Cinema: one text, the read part in the highlight colour.
        assertEquals("success true", call("updateDesktopLyrics", lyrics("cinema", false, false)));
        assertEquals(1, windows().size());
        // In cinema style the text and nextText are joined in a single TextView.
        Spanned text = (Spanned) ((TextView) findText(windows().get(0), "Hello worldNext line")).getText();
        ForegroundColorSpan read = text.getSpans(0, 5, ForegroundColorSpan.class)[0];
        // "#FFAA00" becomes the opaque colour 0xFFFFAA00. The span ends at readEndIndex 5.
        assertEquals(0xFFFFAA00, read.getForegroundColor());
        assertEquals(5, text.getSpanEnd(read));
        // Locked: touches pass through; the unlock badge is a second window only with showUnlockButton.
        call("updateDesktopLyrics", lyrics("cinema", true, true));
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
        assertTrue((p.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(2, windows().size());
        call("updateDesktopLyrics", lyrics("cinema", true, false));
        assertEquals(1, windows().size());
    }

    @Test
    public void hideDesktopLyricsRemovesTheWindows() {
        ShadowSettings.setCanDrawOverlays(true);
        // Locked with showUnlockButton, so showing creates both the lyrics window and the badge
        // window.
        call("updateDesktopLyrics", lyrics("pill", true, true));
        call("showDesktopLyrics", null);
        assertEquals(2, windows().size());
        assertEquals("success true", call("hideDesktopLyrics", null));
        assertEquals(0, windows().size());
    }

    @Test
    public void buttonsSendActionsToDart() {
        ShadowSettings.setCanDrawOverlays(true);
        call("updateDesktopLyrics", lyrics("pill", false, false));
        call("showDesktopLyrics", null);
        View frame = windows().get(0);
        // The control deck starts closed, so its NEXT button is hidden.
        assertNull(find(frame, "NEXT"));
        // A tap on the panel opens the control deck; it closes itself 3 s after the last action.
        long now = SystemClock.uptimeMillis();
        // A tap is a down at (1, 1) followed by an up 50 ms later.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        find(frame, "NEXT").performClick();
        find(frame, "FONT_UP").performClick();
        // 2900 ms after the last click the deck is still open. The next 200 ms pass the 3 s mark
        // and it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotNull(find(frame, "NEXT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(find(frame, "NEXT"));
        // Lock without an unlock button shows the hint; the badge of a locked overlay sends "lock" too.
        find(frame, "PAUSE").performClick();
        // The deck is reopened because it closed itself above.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        find(frame, "LOCK").performClick();
        assertEquals("Unlock from the app", ShadowToast.getTextOfLatestToast());
        call("updateDesktopLyrics", lyrics("pill", true, true));
        ((View) find(windows().get(1), "LOCK").getParent()).performClick();
        // Lets queued messages reach DartMessenger before they are read.
        app.idle();
        assertEquals("next fontUp toggle lock lock", sentActions());
        assertTrue(printed.toString().contains("dart <- app.brivilin.channel onDesktopLyricsAction {\"action\":\"next\"}"));
    }

    /**
     * Unlike `find`, this search ignores visibility and matches the whole text exactly.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
