package backup;

import android.system.StructStat;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

// Stands in for Android's fstat (Robolectric host): Robolectric's own answers a blank stat for any
// descriptor; this one stats the file the descriptor is open on (named by Linux in /proc/self/fd),
// so a regular file reports S_IFREG and its size, a device no regular type, a pipe no type at all.
// Reading the descriptor's number needs --add-opens java.base/java.io (.mvn/jvm.config, surefire).
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class FstatShadow extends ShadowLinux {

    @Implementation
    @Override
    protected StructStat fstat(FileDescriptor fd) throws android.system.ErrnoException {
        int number = number(fd);
        String path;
        try {
            path = Paths.get("/proc/self/fd/" + number).toRealPath().toString();
        } catch (IOException e) {
            path = null;
        }
        return stat(path);
    }

    /** The descriptor's number. */
    static int number(FileDescriptor fd) {
        try {
            Field raw = FileDescriptor.class.getDeclaredField("fd");
            raw.setAccessible(true);
            return raw.getInt(fd);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
