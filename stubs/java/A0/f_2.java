package A0;

import android.content.ClipData;

/**
 * AndroidX's ContentInfoCompat.BuilderCompat31Impl (the platform content builder) under a shrunk
 * name: built with (ClipData, source).
 */
public final class f_2 implements N.c_2 {
    private ClipData clip;
    private int source;
    private android.net.Uri linkUri;
    private android.os.Bundle extras;

    public f_2(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }

    @Override
    public void p(android.net.Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(android.os.Bundle extras) {
        this.extras = extras;
    }

    @Override
    public N.e_2 build() {
        // Holds the four values in a plain object, whereas AndroidX's builder wraps a platform
        // ContentInfo.
        return new N.e_2(clip, source, linkUri, extras);
    }
}
