package app.brivilin;

import android.os.ParcelFileDescriptor;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferScratchTest {
    @Test public void detach() throws Exception {
        ParcelFileDescriptor p = ParcelFileDescriptor.open(new File("/tmp/transfer-demo/backup.zip"), ParcelFileDescriptor.MODE_READ_ONLY);
        System.out.println("stat " + android.system.Os.fstat(p.getFileDescriptor()).st_size);
        try { int fd = p.detachFd(); System.out.println("fd " + fd);
          ParcelFileDescriptor.adoptFd(fd).close(); System.out.println("closed");
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
