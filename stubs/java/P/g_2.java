package P;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

// Stands in for AndroidX core's InputContentInfoCompat platform impl (shrunk name): a = description,
// b = the platform object, c = content uri, g = requestPermission, h = link uri.
public class g_2 {
    public final InputContentInfo info;

    public g_2(InputContentInfo info) {
        this.info = info;
    }

    public ClipDescription a() {
        return info.getDescription();
    }

    public Object b() {
        return info;
    }

    public Uri c() {
        return info.getContentUri();
    }

    public void g() {
        info.requestPermission();
    }

    public Uri h() {
        return info.getLinkUri();
    }
}
