/*
 * Tests the open-with flow. Files shared through Host.share are copied under
 * filesDir/open_with/<batch>, and an "onOpenWithFiles" message carrying eventId, itemIds
 * ("<eventId>:<n>") and the copy paths reaches Dart, where DartMessenger records it. The
 * bookkeeping sits in the "open_with_events" SharedPreferences under keys event_items.<event>,
 * pending_item.<item>, acked_item.<item> and completed_event.<event>; tests seed and inspect these
 * keys directly. Channel calls then list pending files, acknowledge items (deleting copies and
 * completing events) and clean orphaned copies. setUp clears BookStoreProvider's static store
 * first, so each test sees a fresh process.
 */
package app.brivilin;

import io.flutter.embedding.engine.dart.DartMessenger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.brivilin.store.BookStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class OpenWithTest {
    private static final String CH = "app.brivilin.channel";
    /**
     * Prefix of the intent extras; tests append FILES or EVENT_ID to it.
     */
    private static final String EXTRA = "app.brivilin.extra.OPEN_WITH_";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Host app;
    private File a;
    private File b;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Each test stands for a fresh process: no open-with store yet.
        Field store = BookStoreProvider.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
        // The source files live in the JUnit temp folder, outside the app's directories, so every
        // delivered path must be a copy.
        a = write(tmp.newFile("a.epub"), "first book");
        b = write(tmp.newFile("b.txt"), "second");
        app = TestApp.start();
        prefs = app.activity.getSharedPreferences("open_with_events", 0);
    }

    @Test
    public void shareCopiesFilesAndHandsThemToDart() throws Exception {
        // Shares three paths with the missing one in the middle. Only two copies result, and item
        // numbers count copies, not inputs: b becomes ":1", not ":2".
        File missing = new File(tmp.getRoot(), "missing.pdf");
        app.share(a.getPath(), missing.getPath(), b.getPath());
        Map<?, ?> event = lastEvent();
        String eventId = (String) event.get("eventId");
        List<?> files = (List<?>) event.get("files");
        assertEquals(Arrays.asList(eventId + ":0", eventId + ":1"), event.get("itemIds"));
        assertEquals(2, files.size());
        assertTrue(((String) files.get(0)).startsWith(new File(app.activity.getFilesDir(), "open_with").getPath()));
        assertEquals("first book", read(files.get(0)));
        assertEquals("second", read(files.get(1)));

        // Nothing readable: MainActivity is only brought forward. A recents relaunch without an
        // event id is dropped.
        DartMessenger.clearSent();
        // A share with no readable file sends no event.
        app.share(missing.getPath());
        app.mainController.newIntent(new Intent(Intent.ACTION_MAIN)
                .putStringArrayListExtra(EXTRA + "FILES", new ArrayList<>(Arrays.asList(a.getPath())))
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        // Waits for background copying before reading what was sent.
        app.idle();
        assertTrue(DartMessenger.sent("onOpenWithFiles").isEmpty());
    }

    @Test
    public void batchFolderThatCannotBeMadeOnlyBringsMainForward() throws Exception {
        // open_with is a plain file, so no batch folder can be made under it: no copy, no retry
        // loop. Should the share keep retrying, the file goes after 10 s and the copy is then sent.
        File blocker = write(new File(app.activity.getFilesDir(), "open_with"), "not a folder");
        // Deletes the blocker only after 10 s. If share() kept retrying, the delete would let a
        // copy succeed, and the two asserts below would fail.
        Thread unblock = new Thread(() -> {
            try {
                Thread.sleep(10000);
                blocker.delete();
            } catch (InterruptedException stop) {
            }
        });
        unblock.start();
        app.share(a.getPath());
        // share() has returned by now; the interrupt makes the sleep throw, so the blocker is
        // never deleted and still exists at the last assert.
        unblock.interrupt();
        unblock.join();
        assertTrue(DartMessenger.sent("onOpenWithFiles").isEmpty());
        assertTrue(blocker.isFile());
    }

    @Test
    public void pendingListsThisProcessEventsAndDropsStaleOnes() throws Exception {
        // Seeds an event "old" that no delivery in this process made; listing the pending files
        // must remove both of its keys.
        prefs.edit().putString("event_items.old", "[\"old:0\"]").putString("pending_item.old:0", a.getPath()).commit();
        app.share(a.getPath(), b.getPath());
        Map<?, ?> shared = lastEvent();
        // An event that reaches MainActivity without item ids is recorded there.
        app.mainController.newIntent(new Intent(Intent.ACTION_MAIN)
                .putStringArrayListExtra(EXTRA + "FILES", new ArrayList<>(Arrays.asList(b.getPath())))
                .putExtra(EXTRA + "EVENT_ID", "late"));
        app.idle();
        assertEquals(Arrays.asList("late:0"), lastEvent().get("itemIds"));

        // Entries are collected as "eventId itemId path" strings in a set, so their order does not
        // matter.
        Host.Reply reply = app.call(CH, "getPendingOpenWithFiles", null);
        Set<String> entries = new HashSet<>();
        for (Object entry : (List<?>) reply.value) {
            Map<?, ?> m = (Map<?, ?>) entry;
            entries.add(m.get("eventId") + " " + m.get("itemId") + " " + m.get("path"));
        }
        String id = (String) shared.get("eventId");
        List<?> files = (List<?>) shared.get("files");
        assertEquals(new HashSet<>(Arrays.asList(id + " " + id + ":0 " + files.get(0),
                id + " " + id + ":1 " + files.get(1), "late late:0 " + b.getPath())), entries);
        assertFalse(prefs.contains("event_items.old") || prefs.contains("pending_item.old:0"));
    }

    @Test
    public void acknowledgingAllItemsDeletesCopiesAndCompletesEvent() throws Exception {
        SharedPreferences.Editor editor = prefs.edit();
        // Fills the completed list to 256 with values 1000 to 1255; c0 holds the smallest value.
        for (int i = 0; i < 256; i++) editor.putLong("completed_event.c" + i, 1000L + i);
        editor.commit();
        app.share(a.getPath(), b.getPath());
        Map<?, ?> event = lastEvent();
        String id = (String) event.get("eventId");
        List<?> files = (List<?>) event.get("files");

        // Acknowledging one item deletes only its copy, and the other item stays pending.
        assertEquals("success null", ack(id + ":0"));
        assertFalse(new File((String) files.get(0)).exists());
        assertTrue(new File((String) files.get(1)).exists());
        assertEquals(1, ((List<?>) app.call(CH, "getPendingOpenWithFiles", null).value).size());

        assertEquals("success null", ack(id + ":1"));
        assertFalse(new File((String) files.get(1)).exists());
        // The last acknowledgement completes the event: it is recorded as completed, and its item
        // list and per-item ack keys are removed.
        assertTrue(prefs.contains("completed_event." + id));
        assertFalse(prefs.contains("event_items." + id) || prefs.contains("acked_item." + id + ":0"));
        // At most 256 completed events are kept: the oldest goes.
        assertFalse(prefs.contains("completed_event.c0"));
        assertTrue(prefs.contains("completed_event.c1"));
        assertEquals("success []", app.call(CH, "getPendingOpenWithFiles", null).toString());
    }

    @Test
    public void cleanupFreesOldOrphansOnly() throws Exception {
        app.share(a.getPath());
        String pending = (String) ((List<?>) lastEvent().get("files")).get(0);
        // Folder "1000" belongs to no recorded event, so its contents are orphans.
        File orphanDir = new File(app.activity.getFilesDir(), "open_with/1000");
        File orphan = write(new File(orphanDir, "old.epub"), "0123456789");
        // Lies under the cache directory and keeps a fresh timestamp.
        File recent = write(new File(app.activity.getCacheDir(), "open_with/2000/new.epub"), "recent");
        // Twenty minutes before now.
        long old = System.currentTimeMillis() - 20 * 60 * 1000;
        orphan.setLastModified(old);
        orphanDir.setLastModified(old);
        // The pending copy is aged too; it survives cleanup because it is still pending, so age
        // alone does not delete a file.
        new File(pending).setLastModified(old);
        new File(pending).getParentFile().setLastModified(old);

        // The reply counts the bytes freed: the orphan's "0123456789" is 10 bytes, and the recent
        // file is kept.
        assertEquals("success 10", app.call(CH, "cleanupOpenWithFiles", null).toString());
        assertFalse(orphanDir.exists());
        assertTrue(new File(pending).exists());
        assertTrue(recent.exists());
    }

    @Test
    public void coldStartDrawsSplashFromStoredSnapshot() throws Exception {
        // While MainActivity is alive OpenWithActivity draws nothing.
        ViewGroup warm = Robolectric.buildActivity(OpenWithActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get()
                .findViewById(android.R.id.content);
        // While MainActivity is alive, OpenWithActivity adds no views to its content.
        assertEquals(0, warm.getChildCount());

        File image = new File(app.activity.getFilesDir(), "custom_splash/splash1");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "/gone.png" does not exist, so the 40×30 bitmap shown below can only come from
        // custom_splash/<assetId>. fitMode "contain" becomes ScaleType.FIT_CENTER.
        assertEquals("success null", app.call(CH, "updateNativeSplashSnapshot", TestApp.map("snapshot",
                TestApp.map("id", "s1", "assetId", "splash1", "assetPath", "/gone.png", "fitMode", "contain"))).toString());
        // Destroying MainActivity makes the next OpenWithActivity a cold start, which draws the
        // stored snapshot.
        app.mainController.pause().stop().destroy();

        ViewGroup content = Robolectric.buildActivity(OpenWithActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get()
                .findViewById(android.R.id.content);
        // The content holds a container whose first child is the ImageView.
        ImageView view = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
    }

    /**
     * Returns the arguments of the latest onOpenWithFiles send; it throws
     * IndexOutOfBoundsException when none was sent.
     */
    private Map<?, ?> lastEvent() {
        List<DartMessenger.Sent> sent = DartMessenger.sent("onOpenWithFiles");
        return (Map<?, ?>) sent.get(sent.size() - 1).arguments;
    }

    /**
     * Sends a single item id, wrapped in a list, and returns the reply's string form.
     */
    private String ack(String itemId) {
        return app.call(CH, "acknowledgeOpenWithItems", TestApp.map("itemIds", Arrays.asList(itemId))).toString();
    }

    /**
     * Creates missing parent folders and replaces any existing content.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String read(Object path) throws Exception {
        return new String(Files.readAllBytes(new File((String) path).toPath()), "UTF-8");
    }
}
