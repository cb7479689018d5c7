/*
 * Checks the crash-report path from the Android side to the Dart side: an uncaught exception on a
 * worker thread is written as a report to the CrashReportStore that the application's crash
 * reporter holds, and the reports are then read and acknowledged over the method channel. One test
 * crashes twice and expects a single report with a specific text layout. Another writes reports
 * directly and acknowledges them by id. The last covers report naming, the size cap and which
 * files listing keeps.
 */
package app.brivilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import app.brivilin.support.CrashReportStore;
import app.brivilin.support.DispatchFunction;
import app.brivilin.support.PendingCrashReport;
import app.brivilin.support.PendingUncaughtRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import start.Host;

/** Job 11: the application's uncaught-exception handler writes reports; Dart reads and acknowledges them. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest {
    /**
     * Channel name used for every call in these tests.
     */
    private static final String CH = "app.brivilin.channel";

    /**
     * Reads the store from the running application, so the Host must already be started.
     */
    private static CrashReportStore store(Host app) {
        return ((BrivilinApplication) app.activity.getApplication()).getAndroidCrashReporter().store;
    }

    /**
     * Joining waits until the handler has run and the thread has ended. The assertions that follow
     * depend on that. The IOException cause gives the report its "Caused by" section.
     */
    private static void crashOnAppThread(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message, new java.io.IOException("disk gone"));
        }, "worker");
        thread.start();
        thread.join();
    }

    @Test
    public void uncaughtExceptionIsRecordedOnceAndHandedToDart() throws Exception {
        Host app = TestApp.start();
        crashOnAppThread("first");
        // The handler ends the process (here: the kill shadow ends the thread); a second crash is not recorded.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // This crash comes after the process was marked as killed, so the count checked below
        // stays at 1.
        crashOnAppThread("second");

        // The reply value is a list of maps, each holding "id" and "content" strings.
        Host.Reply reply = app.call(CH, "getPendingAndroidCrashReports", null);
        List<Map<String, String>> reports = (List<Map<String, String>>) reply.value;
        assertEquals(1, reports.size());
        String id = reports.get(0).get("id");
        String content = reports.get(0).get("content");
        // The id must make DispatchFunction(0) return true. The id is the assertion message on
        // failure.
        assertTrue(id, (Boolean) new DispatchFunction(0).invoke(id));
        assertTrue(content, content.startsWith("source=uncaught_exception\ntimestampMs="));
        assertTrue(content, content.contains("threadName=worker\n"));
        // The exception's class and message come first, then stack frames indented by two spaces.
        assertTrue(content, content.contains("java.lang.IllegalStateException: first\n  at "));
        assertTrue(content, content.contains("Caused by: java.io.IOException: disk gone\n"));
        // The header reads back as the uncaught exception of this process.
        PendingUncaughtRecord record = (PendingUncaughtRecord) new DispatchFunction(3).invoke(new PendingCrashReport(id, content));
        // The pid read back from the header must equal this process's pid.
        assertEquals(Process.myPid(), record.pid);
    }

    @Test
    public void acknowledgeDeletesOnlyReportsDirectlyInTheStore() throws Exception {
        Host app = TestApp.start();
        CrashReportStore store = store(app);
        String id = store.writeReport("source=uncaught_exception\n", 42L);
        // A file two levels deep in the store, so its relative path "a/b" can be passed as an id.
        File nested = new File(store.directory, "a/b");
        assertTrue(nested.getParentFile().mkdirs());
        Files.write(nested.toPath(), new byte[] {1});

        // The ids mix a real id, a nested path and an Integer. The call still answers success with
        // null.
        assertEquals("success null", app.call(CH, "acknowledgeAndroidCrashReports",
                TestApp.map("ids", Arrays.asList(id, "a/b", 7))).toString());
        assertFalse(new File(store.directory, id).exists());
        assertTrue(nested.exists());
        assertEquals("success []", app.call(CH, "getPendingAndroidCrashReports", null).toString());
    }

    @Test
    public void storeKeepsNewestEightCapsSizeAndListsOnlyReportNames() throws Exception {
        CrashReportStore store = store(TestApp.start());
        // The id starts with the timestamp zero-padded to 13 digits and then a hyphen, so 42
        // becomes "0000000000042-".
        assertTrue(store.writeReport("x", 42L).startsWith("0000000000042-"));
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 40000; i++) big.append('é'); // 80000 bytes
        String bigId = store.writeReport(big.toString(), 43L);
        byte[] stored = Files.readAllBytes(new File(store.directory, bigId).toPath());
        // Worked: the suffix "\n...[truncated]" is 15 bytes, which leaves 65520 content bytes.
        // That is exactly 32760 whole two-byte 'é' characters.
        assertEquals(65535, stored.length); // cut before a two-byte character, then the suffix
        assertTrue(new String(stored, StandardCharsets.UTF_8).endsWith("é\n...[truncated]"));

        // A plain file and a directory with a report-shaped name sit among the reports. Neither is
        // among the eight listed.
        new File(store.directory, "notes.txt").createNewFile();
        new File(store.directory, "0000000000001-0123456789abcdef0123456789abcdef.log").mkdir();
        // With 42, 43 and 100 to 107 there are ten reports. Only the eight newest are listed,
        // ordered from oldest to newest.
        for (long t = 100; t < 108; t++) store.writeReport("r" + t, t);
        List<File> listed = store.listReportFiles();
        assertEquals(8, listed.size());
        assertTrue(listed.get(0).getName().startsWith("0000000000100-"));
        assertTrue(listed.get(7).getName().startsWith("0000000000107-"));
        assertTrue(new File(store.directory, "notes.txt").exists());
    }
}
