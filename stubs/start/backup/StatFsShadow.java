package backup;

import android.os.StatFs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

// Stands in for StatFs (Robolectric host, whose own reports 0 bytes for any path it was not told
// about): the volume of an existing path reports its real size and free space, and a missing path
// fails as statvfs does.
@Implements(StatFs.class)
public class StatFsShadow extends ShadowStatFs {

    @Implementation
    @Override
    protected void __constructor__(String path) {
        File file = new File(path);
        if (!file.exists()) throw new IllegalArgumentException("Invalid path: " + path);
        ShadowStatFs.registerStats(file, (int) (file.getTotalSpace() / BLOCK_SIZE),
                (int) (file.getFreeSpace() / BLOCK_SIZE), (int) (file.getUsableSpace() / BLOCK_SIZE));
        super.__constructor__(path);
    }
}
