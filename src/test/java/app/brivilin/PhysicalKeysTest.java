/*
 * Drives the "app.brivilin.physical_keys" and "volume_button_config" channels. Key events go in
 * through Host.key(down, keyCode), whose boolean result says whether the activity consumed the
 * event. What reached Dart is read from DartMessenger's recorded sends, JSON-encoded by last().
 * Recording, page-turn bindings, the volume mapping and back handling are covered in that order.
 */
package app.brivilin;

import io.flutter.embedding.engine.dart.DartMessenger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PhysicalKeysTest {
    private static final String KEYS = "app.brivilin.physical_keys";

    /**
     * Gives the JSON of the latest send of that method, or null if there was none.
     */
    private static String last(String method) {
        List<DartMessenger.Sent> sent = DartMessenger.sent(method);
        return sent.isEmpty() ? null : Host.toJson(sent.get(sent.size() - 1).arguments);
    }

    @Test
    public void recordingAndBoundKeys() {
        Host app = TestApp.start();
        // A recording captures one press ("a" shows as "A") and swallows its release.
        assertEquals("success null", app.call(KEYS, "startRecording", null).toString());
        assertTrue(app.key(true, 29));
        assertEquals("{\"keyCode\":29,\"keyLabel\":\"A\"}", last("onPhysicalKeyRecorded"));
        assertTrue(app.key(false, 29));
        // Back cancels a recording; its release is swallowed too.
        app.call(KEYS, "startRecording", null);
        assertTrue(app.key(true, 4));
        assertEquals(1, DartMessenger.sent("onPhysicalKeyRecordingCanceled").size());
        assertTrue(app.key(false, 4));
        // No popRoute was sent, so a back key that ends a recording does not reach the Flutter
        // navigator.
        assertEquals(0, DartMessenger.sent("popRoute").size());

        // Key codes are read leniently: 2.9 becomes 2 and "x" is skipped, giving nextPage [22, 2].
        app.call(KEYS, "setBindings", TestApp.map("prevPageKeyCodes", List.of(21, 22), "nextPageKeyCodes", List.of(22, 2.9, "x")));
        assertEquals("[21, 22]", app.activity.prevPageKeyCodes.toString());
        assertEquals("[22, 2]", app.activity.nextPageKeyCodes.toString());
        assertTrue(app.key(true, 22));
        // A key in both sets counts as prevPage; the release is consumed without a report.
        assertEquals("{\"keyCode\":22,\"action\":\"prevPage\"}", last("onPhysicalKeyPressed"));
        assertTrue(app.key(false, 22));
        // Still one report: the release of 22 was consumed without a second one.
        assertEquals(1, DartMessenger.sent("onPhysicalKeyPressed").size());
        assertTrue(app.key(true, 2));
        assertEquals("{\"keyCode\":2,\"action\":\"nextPage\"}", last("onPhysicalKeyPressed"));
        assertEquals("notImplemented", app.call(KEYS, "unknown", null).toString());
    }

    @Test
    public void volumeMappingAndBack() {
        Host app = TestApp.start();
        // Plugin registered but off: mapped keys fall through.
        assertFalse(app.key(true, 92));
        app.call("volume_button_config", "setEnabled", true);
        assertTrue(app.key(true, 92));
        // Key 92 is reported as the volume-up button, with buttonKey 24.
        assertEquals("{\"type\":\"volumeUp\",\"buttonKey\":24,\"buttonName\":\"Volume Up\"}", last("onVolumeButtonPressed"));
        assertTrue(app.key(false, 92));
        app.call("volume_button_config", "setPassThrough", true);
        app.key(true, 25);
        assertEquals("{\"type\":\"volumeDown\",\"buttonKey\":25,\"buttonName\":\"Volume Down\"}", last("onVolumeButtonPressed"));
        // In pass-through mode the press is still reported, but the release is not consumed.
        assertFalse(app.key(false, 25));
        assertEquals(2, DartMessenger.sent("onVolumeButtonPressed").size());
        // With no plugin instance, keys reach the activity unreported.
        volume.VolumeButtonConfig.instance = null;
        assertFalse(app.key(true, 93));
        assertEquals(2, DartMessenger.sent("onVolumeButtonPressed").size());

        // Back goes through the registered BackPressHandler to the Flutter side (popRoute).
        app.activity.onBackPressed();
        app.idle();
        assertEquals(1, DartMessenger.sent("popRoute").size());
        // Back was handed to Dart as popRoute rather than finishing the activity.
        assertFalse(app.activity.isFinishing());
    }
}
