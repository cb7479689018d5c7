package C0;

import android.content.Context;

import java.util.HashMap;

// Stands in for the media library's bandwidth meter builder (shrunk name): the settings C0.h_2 is built from.
public final class g_2 {
    public boolean a;
    public int b;
    public Object c;
    public Object d;
    public Object e;

    public g_2(Context context) {
        this.c = context == null ? null : context.getApplicationContext();
        // Left empty here, while the media library's builder starts it with per-country bitrate
        // estimates.
        this.d = new HashMap<>();
        this.b = 2000;
        this.a = true;
    }
}
