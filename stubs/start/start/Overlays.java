package start;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The system's part for the app's overlay windows (TYPE_APPLICATION_OVERLAY): {@link #changes}
 * describes each window as it is added, changed or removed (position, touchability, the visible
 * texts with their colours and the visible buttons); {@link #tap} is the user's tap on a button or
 * on a window's panel, which a window that takes no touches does not get.
 */
final class Overlays {
    private final Map<View, Integer> ids = new HashMap<>();
    private final Map<View, String> shown = new LinkedHashMap<>();
    private int nextId;

    static List<View> windows() {
        List<View> out = new ArrayList<>();
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) out.add(v);
        }
        return out;
    }

    /** Lines for the overlay windows added, changed or removed since the last call. */
    List<String> changes() {
        List<String> lines = new ArrayList<>();
        Map<View, String> now = new LinkedHashMap<>();
        for (View v : windows()) {
            if (!ids.containsKey(v)) ids.put(v, ++nextId);
            String d = describe(v);
            now.put(v, d);
            String old = shown.get(v);
            if (!d.equals(old)) lines.add("window " + ids.get(v) + (old == null ? " added " : " ") + d);
        }
        for (View v : shown.keySet()) if (!now.containsKey(v)) lines.add("window " + ids.remove(v) + " removed");
        shown.clear();
        shown.putAll(now);
        return lines;
    }

    private static String describe(View window) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
        StringBuilder d = new StringBuilder("overlay x=" + p.x + " y=" + p.y + " w=" + p.width);
        if ((p.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) d.append(" not-touchable");
        d.append(":");
        content(window, d);
        return d.toString();
    }

    // Visible texts, each part with its colour (#aarrggbb), and visible buttons as [NAME].
    private static void content(View v, StringBuilder d) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) return;
            d.append(" \"").append(t).append('"');
            if (t instanceof Spanned) {
                for (ForegroundColorSpan s : ((Spanned) t).getSpans(0, t.length(), ForegroundColorSpan.class)) {
                    d.append(String.format("(%d-%d #%08x)", ((Spanned) t).getSpanStart(s), ((Spanned) t).getSpanEnd(s), s.getForegroundColor()));
                }
            }
        } else if (v.getContentDescription() != null) {
            d.append(" [").append(v.getContentDescription()).append(']');
            if (!v.isEnabled()) d.append("(disabled)");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) content(((ViewGroup) v).getChildAt(i), d);
        }
    }

    /**
     * Taps the visible button named so (case and "_" ignored: "fontUp" is [FONT_UP]), or with "panel"
     * the first overlay window on its edge; null when tapped, else why nothing happened: none to tap,
     * or a disabled button (which takes the touch and does nothing). A window that takes no touches
     * gets none.
     */
    static String tap(String name) {
        for (View w : windows()) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                if (name.equals("panel")) return "nothing to tap";
                continue;
            }
            if (name.equals("panel")) {
                long now = SystemClock.uptimeMillis();
                w.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                w.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
                return null;
            }
            View v = find(w, name.replace("_", ""));
            // The touch goes to the innermost clickable view around the button.
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v != null && v.isClickable()) {
                if (!v.isEnabled()) return "disabled: nothing happens";
                v.performClick();
                return null;
            }
        }
        return "nothing to tap";
    }

    private static View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getContentDescription() != null && name.equalsIgnoreCase(v.getContentDescription().toString().replace("_", ""))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
