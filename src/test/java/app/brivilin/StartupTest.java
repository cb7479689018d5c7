/*
 * Checks that TestApp.start brings MainActivity up with a handler on each of its channels, and
 * that the main channel answers a word range, an argument error and an unknown method.
 */
package app.brivilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void appStartsAndAnswersOnItsChannels() {
        Host app = TestApp.start();
        // configureFlutterEngine ran on the cached engine: every channel has its handler.
        for (String channel : new String[] {"app.brivilin.channel", "app.brivilin.physical_keys",
                "app.brivilin.ireader_epdc", "app.brivilin.eink_epd", "app.brivilin.eink_sleep_cover",
                "app.brivilin/backup_document", "volume_button_config"}) {
            // A null handler means the channel was never registered; the channel name is the
            // failure message.
            assertNotNull(channel, app.messenger().handler(channel));
        }
        assertEquals("success [6,11]", app.call("app.brivilin.channel", "getWordRange",
                TestApp.map("text", "hello world", "position", 7)).toString());
        assertEquals("error INVALID_ARGUMENT Missing text or position",
                app.call("app.brivilin.channel", "getWordRange", TestApp.map("text", "x")).toString());
        assertEquals("notImplemented", app.call("app.brivilin.channel", "noSuchMethod", null).toString());
    }
}
