package N;

import android.net.Uri;
import android.os.Bundle;

// Stands in for AndroidX core's ContentInfoCompat.BuilderCompatImpl (shrunk name): p = setLinkUri,
// setExtras, build.
public interface c_2 {
    void p(Uri linkUri);

    void setExtras(Bundle extras);

    e_2 build();
}
