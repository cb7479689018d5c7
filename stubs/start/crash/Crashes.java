package crash;

import android.os.Process;

import java.io.PrintStream;

import org.robolectric.shadows.ShadowProcess;

/**
 * The start command's "crash" line: a thread of the app ends with an uncaught exception (with a
 * cause when one is named), and what the process does about it is printed.
 */
public final class Crashes {
    private Crashes() {
    }

    public static void onAppThread(PrintStream out, String message, String causeMessage) throws InterruptedException {
        Throwable cause = causeMessage == null ? null : new IllegalStateException(causeMessage);
        RuntimeException thrown = new RuntimeException(message, cause);
        ShadowProcess.clearKilledProcesses();
        // In the process's top thread group, as on Android: exec:java's own group keeps uncaught
        // exceptions from the default handler.
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) group = group.getParent();
        Thread thread = new Thread(group, () -> {
            throw thrown;
        }, "app-worker");
        thread.start();
        thread.join();
        out.println("thread " + thread.getName() + " died: " + thrown + (cause == null ? "" : " caused by " + cause));
        if (ShadowProcess.wasKilled(Process.myPid())) out.println("process killed");
    }
}
