package E3;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for Flutter's FlutterFragmentActivity (as the audio_service plugin's activity base uses
 * it, shrunk name). onCreate takes the engine cached under {@link #getCachedEngineId()} (making and
 * caching one when absent), adds the Flutter fragment {@link #z} (tag "flutter_fragment") and calls
 * {@link #g} the way Flutter calls configureFlutterEngine. a() = the back dispatcher, p() = the
 * fragment manager, s() = the activity's meta-data.
 */
public class k_2 extends Activity {
    public j_2 z;
    private final c.BackDispatcher backDispatcher = new c.BackDispatcher(this::superBackPressed);
    private final Y.FragmentManager fragments = new Y.FragmentManager();

    public String getCachedEngineId() {
        return "audio_service_engine";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        F3.c_2 engine = F3.j_2.a().a.get(getCachedEngineId());
        if (engine == null) {
            engine = new F3.c_2(getApplicationContext(), null, new io.flutter.plugin.platform.j_2(), new String[0], true, false);
            F3.j_2.a().a.put(getCachedEngineId(), engine);
        }
        setContentView(new FrameLayout(this));
        j_2 fragment = new j_2(new g_2(engine, true));
        z = fragment;
        fragments.add("flutter_fragment", fragment);
        engine.c.b(G3.a_2.a(), null);
        g(engine);
    }

    /** configureFlutterEngine. */
    public void g(F3.c_2 flutterEngine) {
    }

    public final c.BackDispatcher a() {
        return backDispatcher;
    }

    public final Y.FragmentManager p() {
        return fragments;
    }

    public final Bundle s() throws PackageManager.NameNotFoundException {
        return getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
    }

    /** The Flutter side of a back press: the fragment asks Dart to pop a route. */
    public final void x() {
        if (z != null) z.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    private void superBackPressed() {
        super.onBackPressed();
    }
}
