/*
 * Checks three e-ink channels (EPDC page turns, EPD refresh modes and the sleep cover image),
 * first with no device classes present and then with classes chosen through Devices.choose, each
 * in its own Robolectric sandbox. The device classes expose public static fields that change after
 * calls, and `device` reads them back by reflection. Devices.choose must run before TestApp.start
 * so that the started app finds the chosen classes.
 */
package app.brivilin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import eink.Devices;
import start.Host;

/** E-ink channels with no device and on device stand-ins (each device test has a sandbox of its own). */
@RunWith(RobolectricTestRunner.class)
public class EinkTest {
    private static final String EPDC = "app.brivilin.ireader_epdc";
    private static final String EPD = "app.brivilin.eink_epd";
    private static final String COVER = "app.brivilin.eink_sleep_cover";

    /**
     * Arguments are key/value pairs passed to TestApp.map, or null when there are none. Only the
     * reply value is returned, so an error reply is not told apart.
     */
    private static Object call(Host app, String channel, String method, Object... args) {
        return app.call(channel, method, args.length == 0 ? null : TestApp.map(args)).value;
    }

    /**
     * Reads a public static field reflectively, so the class must be loadable in this sandbox.
     */
    private static Object device(String cls, String field) throws Exception {
        return Class.forName(cls).getField(field).get(null);
    }

    @Test
    public void noDevice() {
        Host app = TestApp.start();
        assertEquals(false, call(app, EPDC, "isSupported"));
        assertEquals(false, call(app, EPDC, "armPageTurn"));
        Map<?, ?> diag = (Map<?, ?>) call(app, EPDC, "diagnostics");
        assertEquals("ireader", diag.get("platform"));
        assertEquals(false, diag.get("classFound"));
        // With no device the platform is null, there is no full refresh and the modes list is
        // empty.
        assertEquals("{\"platform\":null,\"fullRefresh\":false,\"modes\":[]}", Host.toJson(call(app, EPD, "capabilities")));
        assertEquals(false, call(app, EPD, "fullRefresh"));
        assertEquals(false, call(app, EPD, "setRefreshMode", "mode", "fast"));
        // A null mode is accepted with no device, while "fast" is refused.
        assertEquals(true, call(app, EPD, "setRefreshMode", "mode", null));
        // The diagnostics list three probes.
        assertEquals(3, ((List<?>) ((Map<?, ?>) call(app, EPD, "diagnostics")).get("probe")).size());
        assertEquals(null, call(app, COVER, "platform"));
        assertEquals(null, call(app, COVER, "currentImage"));
        // A blank path is refused.
        assertEquals(false, call(app, COVER, "setImage", "path", " "));
    }

    @Test
    @Config(instrumentedPackages = "epdc") // a sandbox of its own for the device's classes
    public void epdcDevice() throws Exception {
        Devices.choose("epdc");
        // An activity context of its own, so that the activity's display (and its rotation) exists.
        System.setProperty("robolectric.createActivityContexts", "true");
        Host app;
        try {
            app = TestApp.start();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
        assertEquals(true, call(app, EPDC, "isSupported"));
        // Horizontal forward at rotation 0: base 1, speed 0; vertical forward at rotation 1: base 2 | 64.
        assertEquals(true, call(app, EPDC, "armPageTurn", "forward", true, "vertical", false, "speedBits", 0));
        shadowOf(app.activity.getDisplay()).setRotation(1);
        // "forward" and "speedBits" are left out here, yet the command is 66, the forward vertical
        // value.
        assertEquals(true, call(app, EPDC, "armPageTurn", "vertical", true));
        assertEquals(List.of("next-effect-type 1", "next-effect-type 66"), device("android.eink.EPDCDevice", "commands"));
        // Each arm records one forced post mode, the same value both times.
        assertEquals(List.of(16777315, 16777315), device("android.eink.EPDCDevice", "forcedPostModes"));
        assertEquals("{\"platform\":\"ireader\",\"fullRefresh\":true,\"modes\":[]}", Host.toJson(call(app, EPD, "capabilities")));
        // A delay of 0 is recorded in refreshes.
        assertEquals(true, call(app, EPD, "fullRefresh", "delayMs", 0));
        assertEquals(List.of(0), device("android.eink.EPDCDevice", "refreshes"));
    }

    @Test
    @Config(instrumentedPackages = "xrz") // a sandbox of its own for the devices' classes
    public void bigmeOnyxHanvonDevices() throws Exception {
        // Three device families at once, so the order in which they are preferred matters for each
        // channel.
        Devices.choose("bigme", "onyx", "hanvon");
        Host app = TestApp.start();
        // Bigme comes before the Hanvon ripple: vertical forward at rotation 0 is phase 4.
        assertEquals(true, call(app, EPDC, "armPageTurn", "vertical", true));
        // The one animation recorded, "4/500", has phase 4.
        assertEquals(List.of("4/500"), device("xrz.framework.manager.DisplayPolicyManager", "animations"));
        assertEquals("bigme", ((Map<?, ?>) call(app, EPDC, "diagnostics")).get("platform"));

        String helper = "android.onyx.optimization.EInkHelper";
        assertEquals("{\"platform\":\"onyx\",\"fullRefresh\":true,\"modes\":[\"hd\",\"regal\",\"balanced\",\"fast\",\"ultrafast\"]}",
                Host.toJson(call(app, EPD, "capabilities")));
        assertEquals(true, call(app, EPD, "setRefreshMode", "mode", "fast"));
        assertEquals(false, call(app, EPD, "setRefreshMode", "mode", "sepia"));
        // "fast" is stored as app-scope mode 2. The refused "sepia" leaves it unchanged.
        assertEquals(2, device(helper, "appScopeRefreshMode"));
        // Leaving the front restores the original mode, coming back applies the requested one again.
        app.mainController.pause();
        // While paused the mode is 0 and fullRefresh answers false.
        assertEquals(0, device(helper, "appScopeRefreshMode"));
        assertEquals(false, call(app, EPD, "fullRefresh"));
        app.mainController.resume();
        assertEquals(2, device(helper, "appScopeRefreshMode"));
        assertEquals(true, call(app, EPD, "fullRefresh"));
        // Only the full refresh made after resuming reached the helper.
        assertEquals(1, device("android.onyx.ViewUpdateHelper", "gcRequests"));

        assertEquals("hanvon", call(app, COVER, "platform"));
        assertEquals(true, call(app, COVER, "setImage", "path", "/sdcard/cover.png", "powerOff", true));
        // The image set with powerOff true is read back only with powerOff true. Without it the
        // answer is null.
        assertEquals("/sdcard/cover.png", call(app, COVER, "currentImage", "powerOff", true));
        assertEquals(null, call(app, COVER, "currentImage"));

        // Bigme systems before 3.4 get no page-turn animation: the Hanvon ripple is next (restored 300 ms later).
        ShadowSystemProperties.override("ro.build.versionName", "V3.3.1");
        Host older = TestApp.start();
        assertEquals(true, call(older, EPDC, "armPageTurn"));
        // Both ripple calls are recorded in order, the second with "0".
        assertEquals(List.of("9", "0"), device("android.os.EinkManager", "ripples"));
        assertEquals(true, ((Map<?, ?>) call(older, EPDC, "diagnostics")).get("bigmeVersionTooLow"));
    }
}
