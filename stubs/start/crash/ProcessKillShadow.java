package crash;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

// Stands in for Android killing the app's own process (Robolectric host): the kill is recorded as
// ShadowProcess records it, then the calling thread ends instead of the JVM, so code that kills the
// process (and would call System.exit next) runs as written up to the kill.
@Implements(Process.class)
public class ProcessKillShadow extends ShadowProcess {

    @Implementation
    protected static void killProcess(int pid) {
        ShadowProcess.killProcess(pid);
        if (pid == Process.myPid()) {
            throw new ProcessKilled(pid);
        }
    }

    /** Thrown where the process would have ended. */
    public static final class ProcessKilled extends Error {
        public ProcessKilled(int pid) {
            super("process " + pid + " killed");
        }
    }
}
