/*
 * Robolectric test of the book scan. It writes files under the shared Books folder, feeds fake
 * MediaStore rows through a test provider, and checks the progress and onBooksFound messages
 * recorded by DartMessenger. It then moves files into the watched folder to see that the watcher
 * reports new books until stopBookScan. The After method deletes everything the test wrote.
 */
package app.brivilin;

import io.flutter.embedding.engine.dart.DartMessenger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class BookScanTest {
    /** MediaStore's files table, holding the rows the test inserts (the selection is not applied). */
    public static final class MediaFiles extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ids count up from 1 with each insert, and rows are kept in insertion order.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                // Each projected column is copied by name, and a column missing from the row stays
                // null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * This is one of the fixed folders TaskBoolean scans, so the directory scan finds the test
     * files.
     */
    private static final File BOOKS = new File("/storage/emulated/0/Books");
    private final File base = new File(BOOKS, "brivilin-scan-test");
    /**
     * Files moved directly into BOOKS; they are deleted after each test.
     */
    private final List<File> created = new ArrayList<>();

    private File book(String relative, int size, long lastModified) throws Exception {
        File file = new File(base, relative);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        // lastModified is in milliseconds and decides each book's place in the newest-first order.
        file.setLastModified(lastModified);
        return file;
    }

    /** Copies a file into the watched Books folder the way a download finishes: a rename. */
    private File moveIn(String name, int size) throws Exception {
        File target = new File(BOOKS, name);
        created.add(target);
        // Writing under base first means the watched folder never sees a partly written file.
        Files.move(book("tmp-" + name, size, System.currentTimeMillis()).toPath(), target.toPath());
        return target;
    }

    private static void media(Host app, String path, long size, long dateSeconds) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, path);
        row.put(MediaStore.Files.FileColumns.DISPLAY_NAME, new File(path).getName());
        row.put(MediaStore.Files.FileColumns.SIZE, size);
        // DATE_MODIFIED is stored in seconds, which TaskBi multiplies by 1000.
        row.put(MediaStore.Files.FileColumns.DATE_MODIFIED, dateSeconds);
        app.activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    /** Paths of every book sent to Dart as onBooksFound, in order. */
    private static List<Object> foundPaths() {
        List<Object> paths = new ArrayList<>();
        // Each onBooksFound message carries a list of book maps, and their paths are flattened in
        // send order.
        for (DartMessenger.Sent sent : DartMessenger.sent("onBooksFound")) {
            for (Object book : (List<?>) sent.arguments) paths.add(((Map<?, ?>) book).get("path"));
        }
        return paths;
    }

    private static boolean waitFor(Host app, Object path, int rounds) {
        // Each round runs app.idle() once, stopping early as soon as the path has been reported.
        for (int i = 0; i < rounds && !foundPaths().contains(path); i++) app.idle();
        return foundPaths().contains(path);
    }

    @After
    public void cleanUp() {
        // Files in BOOKS are deleted one by one because the folder may hold other files.
        for (File file : created) file.delete();
        deleteTree(base);
        BOOKS.delete(); // only when empty
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    @Test
    public void scanStreamsBooksThenWatchesUntilStopped() throws Exception {
        deleteTree(base);
        File a = book("a.epub", 2000, 1_700_000_000_000L);
        // b.PDF is expected despite its upper-case extension and its subfolder, at exactly 1024
        // bytes, the smallest size kept.
        File b = book("sub/b.PDF", 1024, 1_600_000_000_000L);
        File c = book("c.txt", 1500, 1_650_000_000_000L);
        // These four are never reported: 1023 bytes is below the limit, hidden files and hidden
        // folders are skipped, and mobi is not a requested extension.
        book("small.txt", 1023, 1_650_000_000_000L);
        book(".hidden.epub", 2000, 1_650_000_000_000L);
        book(".hiddendir/d.epub", 2000, 1_650_000_000_000L);
        book("e.mobi", 2000, 1_650_000_000_000L);
        Host app = TestApp.start();
        // The provider is registered under the media authority, so TaskBi's MediaStore query
        // reaches MediaFiles.
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        // MediaStore wins for a path both scans found; rows of other extensions or under 1024 bytes are dropped.
        media(app, a.getPath(), 9999, 1_750_000_000L);
        // Only MediaStore knows this path, which lies outside the scanned folders. x.mobi and
        // s.pdf test TaskBi's in-code recheck, since the provider ignores the selection.
        media(app, "/storage/emulated/0/Music/only-indexed.epub", 5000, 1_500_000_000L);
        media(app, "/storage/emulated/0/Music/x.mobi", 5000, 1_500_000_000L);
        media(app, "/storage/emulated/0/Music/s.pdf", 100, 1_500_000_000L);

        Host.Reply reply = app.call("app.brivilin.channel", "startSmartBookScan",
                TestApp.map("extensions", Arrays.asList(".EPUB", "pdf", "txt", "")));
        // The reply counts four distinct books, even though a.epub was found by both scans.
        assertEquals("success 4", reply.toString());
        List<Object> progress = new ArrayList<>();
        for (DartMessenger.Sent sent : DartMessenger.sent("onScanProgress")) progress.add(((Map<?, ?>) sent.arguments).get("current"));
        assertEquals(Arrays.asList(0, 70, 90, 100), progress);
        // Newest first.
        assertEquals(Arrays.asList(a.getPath(), c.getPath(), b.getPath(), "/storage/emulated/0/Music/only-indexed.epub"),
                foundPaths());
        Map<?, ?> first = (Map<?, ?>) ((List<?>) DartMessenger.sent("onBooksFound").get(0).arguments).get(0);
        // a's entry carries MediaStore's size of 9999 rather than the file's 2000 bytes, and its
        // date of 1_750_000_000 seconds becomes 1_750_000_000_000 milliseconds.
        assertEquals(9999L, first.get("size"));
        assertEquals(1_750_000_000_000L, first.get("lastModified"));

        // The watched folder reports a book moved in later; a file under 1024 bytes is not reported.
        File tiny = moveIn("brivilin-tiny.txt", 10);
        File later = moveIn("brivilin-later.epub", 4096);
        // Fifty idle rounds give the watcher time to report the move.
        assertTrue(waitFor(app, later.getPath(), 50));
        assertFalse(foundPaths().contains(tiny.getPath()));

        assertEquals("success null", app.call("app.brivilin.channel", "stopBookScan", null).toString());
        File afterStop = moveIn("brivilin-after-stop.epub", 4096);
        // After stopBookScan, a later move must not be reported within ten rounds.
        assertFalse(waitFor(app, afterStop.getPath(), 10));
    }
}
