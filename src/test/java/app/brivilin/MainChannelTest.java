/*
 * Tests the main method channel by starting a Host under Robolectric and calling methods as Dart
 * would. Each Reply is checked by its kind, value, code or string form: "success <json value>",
 * "error CODE message" or "notImplemented". The host writes a log into the `printed` buffer, so
 * tests can look there for lines such as "start activity …" to see which activities a call tried
 * to open. Each test starts its own host, and JUnit makes a new test object for each test, so
 * every test begins with an empty buffer.
 */
package app.brivilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;

import start.Host;

/** The main channel's own methods (fonts, word range, orientation, installs, OCR, video, errors). */
@RunWith(RobolectricTestRunner.class)
public class MainChannelTest {
    private static final String CH = "app.brivilin.channel";
    /**
     * Receives everything the host prints; the stream below is auto-flushing, so printed() sees
     * each line as soon as it is written.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * Unlike TestApp.start, which passes null, this hands the host a stream, so its log can be
     * asserted on.
     */
    private Host start() {
        return Host.start(new PrintStream(printed, true));
    }

    /**
     * Returns the whole log so far; tests use contains, so the order and any earlier lines do not
     * matter.
     */
    private String printed() {
        return printed.toString();
    }

    @Test
    public void systemFontsAreSortedByName() {
        Host.Reply reply = start().call(CH, "getSystemFonts", null);
        assertEquals("success", reply.kind);
        // The host's /system/fonts (usually absent here: then the list is empty).
        List<Map<String, String>> fonts = (List<Map<String, String>>) reply.value;
        // Compares only neighbouring names with String.compareTo, which is case-sensitive; an
        // empty or one-entry list passes without any comparison.
        for (int i = 1; i < fonts.size(); i++) {
            assertTrue(fonts.get(i - 1).get("name").compareTo(fonts.get(i).get("name")) <= 0);
        }
    }

    @Test
    public void wordRangeAndArgumentErrors() {
        Host app = start();
        // Position 7 falls inside "world", which spans indices 6 to 11 of "hello world": the start
        // is inclusive and the end is one past the last letter.
        assertEquals("success [6,11]", app.call(CH, "getWordRange", TestApp.map("text", "hello world", "position", 7)).toString());
        // A position on the space between words has no word.
        assertEquals("success null", app.call(CH, "getWordRange", TestApp.map("text", "hello world", "position", 5)).toString());
        // A map without "position" is refused before any word lookup.
        assertEquals("error INVALID_ARGUMENT Missing text or position", app.call(CH, "getWordRange", TestApp.map("text", "hello")).toString());
        // A wrongly typed argument fails inside the handler: NATIVE_ERROR. An unknown method: notImplemented.
        assertEquals("NATIVE_ERROR", app.call(CH, "getWordRange", TestApp.map("text", 5, "position", 1)).code);
        assertEquals("notImplemented", app.call(CH, "noSuchMethod", null).toString());
    }

    @Test
    public void sensorOrientation() {
        Host app = start();
        assertEquals("success null", app.call(CH, "setSensorOrientation", null).toString());
        // The orientation is read back from the activity, so the call must have set it on
        // MainActivity itself.
        assertEquals(10, app.activity.getRequestedOrientation());
    }

    @Test
    public void installerQueriesAndSettingsScreens() {
        Host app = start();
        // The shadow package manager decides the answers that the install queries below return.
        ShadowPackageManager pm = shadowOf(app.activity.getPackageManager());
        pm.setCanRequestPackageInstalls(false);
        assertEquals("success false", app.call(CH, "canRequestPackageInstalls", null).toString());
        pm.setCanRequestPackageInstalls(true);
        assertEquals("success true", app.call(CH, "canRequestPackageInstalls", null).toString());
        pm.setInstallSourceInfo("app.brivilin", "com.android.vending", "com.android.vending");
        // The installer name comes back JSON-encoded, hence the quotes inside the reply.
        assertEquals("success \"com.android.vending\"", app.call(CH, "getInstallerPackageName", null).toString());
        assertEquals("success true", app.call(CH, "openBatteryOptimizationSettings", null).toString());
        assertTrue(printed().contains("start activity android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
        assertEquals("success true", app.call(CH, "openAppMarket", TestApp.map("store", "com.android.vending")).toString());
        // The market link is built from the app's own package id and targets the store package
        // given in "store".
        assertTrue(printed().contains("start activity android.intent.action.VIEW package=com.android.vending data=market://details?id=app.brivilin"));
        // When no screen can be started, the battery call falls back and then answers false.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        assertEquals("success false", app.call(CH, "openBatteryOptimizationSettings", null).toString());
    }

    @Test
    public void installApkThroughFileProvider() throws Exception {
        Host app = start();
        // An empty path is refused before the file system is touched.
        assertEquals("error INVALID_ARGUMENT apk path is empty", app.call(CH, "installApk", TestApp.map("path", "")).toString());
        // The space in the name shows up as %20 in the content uri checked at the end.
        File apk = new File(app.activity.getFilesDir(), "updates/new build.apk");
        // The checks run in this order: empty path, file existence, install permission, then uri
        // resolution. This call fails at existence, and the next one, once the file exists, fails
        // at permission.
        assertEquals("FILE_NOT_FOUND", app.call(CH, "installApk", TestApp.map("path", apk.getPath())).code);
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        assertEquals("PERMISSION_DENIED", app.call(CH, "installApk", TestApp.map("path", apk.getPath())).code);
        shadowOf(app.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // A file outside the provider's declared paths has no content uri.
        File outside = File.createTempFile("outside", ".apk");
        Files.write(outside.toPath(), new byte[] {1});
        assertEquals("URI_UNRESOLVED", app.call(CH, "installApk", TestApp.map("path", outside.getPath())).code);
        assertEquals("success true", app.call(CH, "installApk", TestApp.map("path", apk.getPath())).toString());
        // The "files" segment maps to the files directory, so updates/new build.apk becomes
        // files/updates/new%20build.apk. The log is also passed as the failure message.
        assertTrue(printed(), printed().contains("start activity android.intent.action.VIEW data=content://app.brivilin.fileProvider/files/updates/new%20build.apk type=application/vnd.android.package-archive"));
        outside.delete();
    }

    @Test
    public void systemOcrDecodesThenAnswersUnsupported() {
        Host app = start();
        // Empty image bytes are an argument error, raised before any decoding.
        assertEquals("INVALID_ARGUMENT", app.call(CH, "recognizeSystemOcr", new byte[0]).code);
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A valid 4×4 PNG decodes, so the UNSUPPORTED code comes from the recognition step, not
        // from decoding.
        assertEquals("UNSUPPORTED", app.call(CH, "recognizeSystemOcr", png.toByteArray()).code);
        // Bytes that are no image decode to null (the host sets this, as on a device).
        assertEquals("DECODE_FAILED", app.call(CH, "recognizeSystemOcr", new byte[] {1, 2, 3}).code);
    }

    @Test
    public void videoIsCopiedIntoMediaStore() throws Exception {
        Host app = start();
        // Only sourcePath is given; the missing fileName and mimeType make this an argument error.
        assertEquals("INVALID_ARGUMENT", app.call(CH, "saveVideoToGallery", TestApp.map("sourcePath", "/x.mp4")).code);
        File video = new File(app.activity.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
        // A mime type that is not a video type is refused, even though the source file exists.
        assertEquals("UNSUPPORTED", app.call(CH, "saveVideoToGallery", TestApp.map("sourcePath", video.getPath(), "fileName", "a.mp4", "mimeType", "audio/mp4")).code);
        // The directory part of "../dir/Trip.mp4" is dropped, leaving the display name "Trip.mp4"
        // asserted below.
        Host.Reply reply = app.call(CH, "saveVideoToGallery", TestApp.map("sourcePath", video.getPath(), "fileName", "../dir/Trip.mp4", "mimeType", "video/mp4"));
        assertEquals(reply.toString(), "success", reply.kind);
        ShadowContentResolver resolver = shadowOf(app.activity.getContentResolver());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        // The reply's value is a string that starts with the uri of the inserted MediaStore row.
        assertTrue(((String) reply.value).startsWith(insert.getUri().toString()));
        ContentValues values = insert.getContentValues();
        assertEquals("Trip.mp4", values.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        assertEquals("video/mp4", values.getAsString(MediaStore.Video.Media.MIME_TYPE));
        // No delete was issued, so a successful copy keeps its inserted row.
        assertTrue(resolver.getDeleteStatements().isEmpty());
    }
}
