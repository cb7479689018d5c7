/*
 * Tests the launcher icon switch and the splash and navigation preferences that channel calls
 * write. Icons are switched by enabling one activity alias. `enabledAliases` counts explicitly
 * enabled components other than MainActivity and OpenWithActivity and asserts that each is the
 * expected one, so a count of 1 means exactly that alias is on. The chosen id is kept in
 * SharedPreferences and applied again at launch and on a launcher intent.
 */
package app.brivilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class IconsTest {
    private static final String CH = "app.brivilin.channel";

    /**
     * Returns the count and fails as soon as an enabled component has a different name.
     */
    private static int enabledAliases(Host app, String expected) {
        PackageManager pm = app.activity.getPackageManager();
        int enabled = 0;
        for (String suffix : app.activity.getAllActivityClassNames()) {
            ComponentName c = new ComponentName(app.activity, suffix);
            // The two real activities are skipped, so only aliases are counted.
            if (suffix.equals(MainActivity.class.getName()) || suffix.equals(OpenWithActivity.class.getName())) continue;
            // Components left in their default state are not counted, only those set explicitly to
            // ENABLED.
            if (pm.getComponentEnabledSetting(c) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                enabled++;
                assertEquals(expected, suffix);
            }
        }
        return enabled;
    }

    @Test
    public void alternateIconsSwitchAliases() {
        // updateTaskIcon's last fallback names mipmap ic_launcher by its id.
        assertEquals(2131623936, R.mipmap.ic_launcher);
        Host app = TestApp.start();
        // At launch the stored id (default "eink") is applied.
        assertEquals(1, enabledAliases(app, "app.brivilin.IconEink"));
        SharedPreferences prefs = app.activity.getSharedPreferences("app_icon_prefs", 0);
        // The call answers success true, enables the IconTeal alias and stores "teal" as
        // current_icon_id.
        assertEquals("success true", app.call(CH, "setAlternateIcon", "teal").toString());
        assertEquals(1, enabledAliases(app, "app.brivilin.IconTeal"));
        assertEquals("teal", prefs.getString("current_icon_id", null));
        app.call(CH, "setAlternateIcon", "eink_framed");
        assertEquals(1, enabledAliases(app, "app.brivilin.IconEinkFramed"));
        // An unknown id falls back to the default alias but is stored as given.
        app.call(CH, "setAlternateIcon", "nope");
        assertEquals(1, enabledAliases(app, "app.brivilin.MainActivityAlias"));
        assertEquals("nope", prefs.getString("current_icon_id", null));
        // A launcher relaunch restores the stored id.
        prefs.edit().putString("current_icon_id", "blue").commit();
        // A MAIN/LAUNCHER intent delivered to the running activity applies the stored id again.
        app.mainController.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(1, enabledAliases(app, "app.brivilin.IconBlue"));
    }

    @Test
    public void splashSnapshotAndNavigationPrefs() throws Exception {
        Host app = TestApp.start();
        SharedPreferences prefs = app.activity.getSharedPreferences("brivilin_native_splash", 0);
        // The snapshot is stored as a JSON string. The same call sets plain_launcher_enabled to
        // false.
        app.call(CH, "updateNativeSplashSnapshot", TestApp.map("snapshot", TestApp.map("assetId", "a1", "fit", "cover")));
        JSONObject stored = new JSONObject(prefs.getString("snapshot", null));
        assertEquals("a1", stored.getString("assetId"));
        assertFalse(prefs.getBoolean("plain_launcher_enabled", true));
        // An empty snapshot map removes the stored snapshot.
        app.call(CH, "updateNativeSplashSnapshot", TestApp.map("snapshot", TestApp.map()));
        assertFalse(prefs.contains("snapshot"));
        app.call(CH, "setStartupLayoutHideNavigation", false);
        assertFalse(prefs.getBoolean("startup_layout_hide_navigation", true));
        // The previous value was false and is now true, so a non-boolean argument is stored as
        // true.
        app.call(CH, "setStartupLayoutHideNavigation", "not a bool");
        assertTrue(prefs.getBoolean("startup_layout_hide_navigation", false));
        // Removing the splash overlay answers success with null.
        assertEquals("success null", app.call(CH, "removeNativeSplashOverlay", null).toString());
    }
}
