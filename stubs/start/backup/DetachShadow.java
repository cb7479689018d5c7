package backup;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

// Stands in for ParcelFileDescriptor.detachFd (Robolectric host, whose own fails on a libcore
// method the JVM lacks): hands over the descriptor's number and leaves the descriptor open for its
// new owner; the ParcelFileDescriptor counts as closed.
@Implements(ParcelFileDescriptor.class)
public class DetachShadow extends ShadowParcelFileDescriptor {
    /** Descriptors handed over; kept reachable so no cleaner closes them under their owner. */
    private static final List<FileDescriptor> handedOver = Collections.synchronizedList(new ArrayList<>());

    @RealObject
    private ParcelFileDescriptor detaching;

    @Implementation
    protected int detachFd() {
        FileDescriptor fd = getFileDescriptor();
        handedOver.add(fd);
        ReflectionHelpers.setField(detaching, "mClosed", true);
        ((android.util.CloseGuard) ReflectionHelpers.getField(detaching, "mGuard")).close();
        return FstatShadow.number(fd);
    }
}
