/*
 * Robolectric tests of the backup_document method channel, driven through the test host's call
 * method with argument maps built by TestApp.map. Each test starts the app fresh and writes a
 * nine-byte backup.zip into a temporary folder. The assertions compare each reply's string form,
 * which joins a status with its value, such as "success 9", or with an error code and message.
 */
package app.brivilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.brivilin.support.PendingEventStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class BackupDocumentTest {
    private static final String CH = "app.brivilin/backup_document";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Host app;
    private File doc;

    @Before
    public void setUp() throws Exception {
        app = TestApp.start();
        doc = tmp.newFile("backup.zip");
        // "PK backup" is nine bytes long, which is the size the pick, openFd and copyTo assertions
        // expect.
        Files.write(doc.toPath(), "PK backup".getBytes());
    }

    private static String uri(String path) {
        return Host.fileUri(path).toString();
    }

    private String call(String method, Object... args) {
        // Returns the reply's string form, so assertions compare text such as "success null".
        return app.call(CH, method, TestApp.map(args)).toString();
    }

    @Test
    public void pickAnswersWithTheDocumentOrNullOnePickerAtATime() {
        // While this first pick is unanswered, its reply reads pending and a second pick is
        // refused as busy. app.pick then completes it with the file.
        Host.Reply picked = app.call(CH, "pick", null);
        assertEquals("pending", picked.toString());
        assertEquals("error busy another pick is in progress", call("pick"));
        assertTrue(app.pick(doc.getPath()));
        assertEquals("{\"uri\":\"" + uri(doc.getPath()) + "\",\"name\":\"backup.zip\",\"size\":9}", Host.toJson(picked.value));
        // Picking null ends the picker with no document, and the pending call then answers a null
        // success.
        Host.Reply cancelled = app.call(CH, "pick", null);
        assertTrue(app.pick(null));
        assertEquals("success null", cancelled.toString());
    }

    @Test
    public void existsProbesTheDocument() {
        assertEquals("success true", call("exists", "uri", uri(doc.getPath())));
        assertEquals("success false", call("exists", "uri", uri(tmp.getRoot() + "/missing.zip")));
        // Without a uri argument, exists answers false rather than an error.
        assertEquals("success false", call("exists"));
    }

    @Test
    public void openFdHandsOverARegularFileOnlyAndCloseFdClosesIt() {
        Map<?, ?> opened = (Map<?, ?>) app.call(CH, "openFd", TestApp.map("uri", uri(doc.getPath()))).value;
        // A real descriptor is non-negative, and the test closes it again through closeFd.
        assertTrue((Integer) opened.get("fd") >= 0);
        assertEquals(9L, opened.get("size"));
        assertEquals(true, opened.get("seekable"));
        assertEquals("success null", call("closeFd", "fd", opened.get("fd")));
        // /dev/null opens but is not a regular file, so the answer carries fd -1, size -1 and
        // seekable false instead of a descriptor.
        assertEquals("success {\"fd\":-1,\"size\":-1,\"seekable\":false}", call("openFd", "uri", uri("/dev/null")));
        assertTrue(call("openFd", "uri", uri(tmp.getRoot() + "/missing.zip")).startsWith("error open_failed "));
        assertEquals("error bad_args uri is required", call("openFd"));
    }

    @Test
    public void copyToCopiesTheDocumentAndCancelCopyStopsIt() throws Exception {
        File out = new File(tmp.getRoot(), "out/copy.zip");
        // copyTo answers with the number of bytes copied, and it creates the out directory, which
        // did not exist before.
        assertEquals("success 9", call("copyTo", "uri", uri(doc.getPath()), "path", out.getPath()));
        assertEquals("PK backup", new String(Files.readAllBytes(out.toPath())));
        // Held behind other work on the store's executor, the copy sees the cancel before its first read.
        CountDownLatch gate = new CountDownLatch(1);
        ((ExecutorService) PendingEventStore.current.ackWriter).execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        File cancelled = new File(tmp.getRoot(), "out/cancelled.zip");
        // This call and cancelCopy pass false, and the copy's reply is read only after app.idle()
        // has run with the gate open.
        Host.Reply copy = app.call(CH, "copyTo", TestApp.map("uri", uri(doc.getPath()), "path", cancelled.getPath()), false);
        assertEquals("success null", app.call(CH, "cancelCopy", null, false).toString());
        // Opening the gate lets the queued copy run. It then sees the cancel and leaves no output
        // file behind.
        gate.countDown();
        app.idle();
        assertEquals("error cancelled copy cancelled", copy.toString());
        assertFalse(cancelled.exists());
        assertEquals("error bad_args uri and path are required", call("copyTo", "uri", uri(doc.getPath())));
    }

    @Test
    public void freeBytesReportsTheVolumeOfThePath() {
        long free = (Long) app.call(CH, "freeBytes", TestApp.map("path", tmp.getRoot().getPath())).value;
        // Free space is compared in 4096-byte units with a tolerance of 1000 units, about 4 MB,
        // because other writes can change it between the two reads.
        assertEquals(tmp.getRoot().getUsableSpace() / 4096, free / 4096, 1000);
        // A missing directory fails with stat_failed, and the message names the path.
        assertEquals("error stat_failed Invalid path: /no/such/dir", call("freeBytes", "path", "/no/such/dir"));
    }

    @Test
    public void releaseAnswersNullEvenWithoutAGrant() {
        // release succeeds even for a uri that was never granted, and an unknown method answers
        // notImplemented.
        assertEquals("success null", call("release", "uri", uri(doc.getPath())));
        assertEquals("notImplemented", call("bogus"));
    }
}
