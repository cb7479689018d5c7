/*
 * Opens a content URI read-only through the owner's activity and posts the reply with
 * owner.runOnMainThread. Kind 0 answers with a detached descriptor and size for a regular file, fd
 * -1 for anything else, or an open_failed error. Any other kind only reports whether the open
 * succeeded, closing the descriptor at once.
 */
package app.brivilin.support;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.util.Log;

import app.brivilin.MainActivity;
import io.flutter.plugin.common.MethodChannel;

/**
 * Opens a content URI for reading. Kind 0 replies with a detached file descriptor and its size,
 * any other kind replies with whether the URI could be opened.
 */
public final class DocumentOpener implements Runnable {

    public final int kind;
    public final PendingEventStore owner;
    public final String uri;
    public final MethodChannel.Result callback;

    public DocumentOpener(PendingEventStore owner, String uri, MethodChannel.Result callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PendingEventStore owner = this.owner;
                String uri = this.uri;
                MethodChannel.Result callback = this.callback;
                try {
                    ParcelFileDescriptor pfd = ((MainActivity) owner.prefsProvider).getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
                    // openFileDescriptor may return null, and that case is answered with the
                    // open_failed error.
                    if (pfd == null) {
                        owner.runOnMainThread(new FileInfoResultTask(callback, 1));
                    } else {
                        StructStat st = Os.fstat(pfd.getFileDescriptor());
                        // fstat reads the type of the opened descriptor. Anything but a regular
                        // file is closed and answered with fd -1, size -1 and seekable false.
                        if (!OsConstants.S_ISREG(st.st_mode)) {
                            pfd.close();
                            owner.runOnMainThread(new FileInfoResultTask(callback, 2));
                        } else {
                            long size = st.st_size;
                            // detachFd moves ownership of the raw descriptor out of pfd, so pfd no
                            // longer closes it and the receiver of the reply must.
                            int detachFd = pfd.detachFd();
                            owner.runOnMainThread(new FileDescriptorResultTask(callback, detachFd, size));
                        }
                    }
                } catch (Exception e) {
                    Log.e("BackupDocument", "openFd failed: ".concat(uri), e);
                    // Exceptions from opening or fstat become open_failed with the exception's
                    // message.
                    owner.runOnMainThread(new ReportTask(callback, e, 0));
                }
                break;
            default:
                PendingEventStore owner2 = this.owner;
                String uri2 = this.uri;
                // Starts false, so any exception or a null descriptor reports false.
                boolean readable = false;
                try {
                    ParcelFileDescriptor pfd2 = ((MainActivity) owner2.prefsProvider).getContentResolver().openFileDescriptor(Uri.parse(uri2), "r");
                    if (pfd2 != null) {
                        pfd2.close();
                        readable = true;
                    }
                } catch (Exception e2) {
                }
                owner2.runOnMainThread(new BooleanResultTask(this.callback, readable));
                break;
        }
    }
}
