package io.flutter.embedding.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

/**
 * Stand-in for Flutter's FlutterFragmentActivity (as the audio_service plugin's activity base uses
 * it). onCreate takes the engine cached under {@link #getCachedEngineId()} (making and caching one
 * when absent), adds the Flutter fragment {@link #flutterFragment} (tag "flutter_fragment") and
 * calls {@link #configureFlutterEngine}. getOnBackPressedDispatcher(), getSupportFragmentManager()
 * and getMetaData() as on the real activity.
 */
public class FlutterFragmentActivity extends Activity {
    public FlutterFragment flutterFragment;
    private final androidx.activity.OnBackPressedDispatcher backDispatcher = new androidx.activity.OnBackPressedDispatcher(this::superBackPressed);
    private final androidx.fragment.app.FragmentManager fragments = new androidx.fragment.app.FragmentManager();

    public String getCachedEngineId() {
        return "audio_service_engine";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine engine = FlutterEngineCache.getInstance().get(getCachedEngineId());
        if (engine == null) {
            engine = new FlutterEngine(getApplicationContext(), null, new PlatformViewsController(), new String[0], true, false);
            FlutterEngineCache.getInstance().put(getCachedEngineId(), engine);
        }
        setContentView(new FrameLayout(this));
        FlutterFragment fragment = new FlutterFragment(new FlutterActivityAndFragmentDelegate(engine, true));
        flutterFragment = fragment;
        fragments.add("flutter_fragment", fragment);
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), null);
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public final androidx.activity.OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    public final androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    public final Bundle getMetaData() throws PackageManager.NameNotFoundException {
        return getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
    }

    /** The Flutter side of a back press: the fragment asks Dart to pop a route. */
    public final void x() {
        if (flutterFragment != null) flutterFragment.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    private void superBackPressed() {
        super.onBackPressed();
    }
}
