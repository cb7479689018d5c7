package N;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

// Stands in for AndroidX core's ContentInfoCompat (shrunk name): clip, source, link uri, extras.
public class e_2 {
    public final ClipData clip;
    public final int source;
    public final Uri linkUri;
    public final Bundle extras;

    public e_2(ClipData clip, int source, Uri linkUri, Bundle extras) {
        this.clip = clip;
        this.source = source;
        this.linkUri = linkUri;
        this.extras = extras;
    }
}
