package N;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

// Stands in for AndroidX core's ContentInfoCompat.BuilderCompatImpl before API 31 (shrunk name):
// b = clip, c = source.
public class d_2 implements c_2 {
    public ClipData b;
    public int c;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void p(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public e_2 build() {
        return new e_2(b, c, linkUri, extras);
    }
}
