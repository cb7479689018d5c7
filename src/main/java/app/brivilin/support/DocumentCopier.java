/*
 * A Runnable whose constructor fixes kind, which decides how run reads the four shared Object
 * fields. Kind 0 copies a content URI into a file. It checks the owner's AtomicBoolean between
 * reads so the copy can be cancelled, and posts every reply through the owner's runOnMainThread.
 * Kinds 1 and 2 only forward their stored values to another object's method. Each field holds a
 * different thing per kind, so run must cast it exactly as the matching constructor stored it.
 */
package app.brivilin.support;

import android.net.Uri;
import android.util.Log;

import app.brivilin.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import io.flutter.plugin.common.MethodChannel;
import kotlin.io.CloseableKt;

/**
 * Runnable with three kinds: 0 copies a content URI into a file and replies to a result,
 * 1 forwards three values to a dispatcher's handler, 2 dispatches an event to a listener.
 */
public final class DocumentCopier implements Runnable {

    public final int kind;
    /**
     * Holds the event dispatcher, the copy task or the event message, depending on kind.
     */
    public final Object owner;
    public final Object path;
    public final Object uri;
    public final Object callback;

    public DocumentCopier(C3.b_2 eventDispatcher, String eventName, String p1Arg, Object p2Arg) {
        this.kind = 1;
        this.owner = eventDispatcher;
        this.path = eventName;
        this.uri = p1Arg;
        this.callback = p2Arg;
    }

    /**
     * In kind 0, path is the destination file, and owner supplies both the activity
     * (prefsProvider) and the cancel flag (state).
     */
    public DocumentCopier(String path, PendingEventStore owner, String uri, MethodChannel.Result callback) {
        this.kind = 0;
        this.path = path;
        this.owner = owner;
        this.uri = uri;
        this.callback = callback;
    }

    public DocumentCopier(r0.e_2 eventRequest, y0.H eventHandler, y0.D_2 eventMessage, y0.A_2 eventExtras) {
        this.kind = 2;
        this.path = eventRequest;
        this.uri = eventHandler;
        this.owner = eventMessage;
        this.callback = eventExtras;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                String cacheDir = (String) this.path;
                PendingEventStore copyTask = (PendingEventStore) this.owner;
                String uri = (String) this.uri;
                MethodChannel.Result callback = (MethodChannel.Result) this.callback;
                File outFile = new File(cacheDir);
                try {
                    // Missing parent directories are created first. A failed mkdirs is not
                    // checked; the FileOutputStream then fails and lands in the copy_failed
                    // branch.
                    File parentFile = outFile.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                    InputStream input = ((MainActivity) copyTask.prefsProvider).getContentResolver().openInputStream(Uri.parse(uri));
                    try {
                        // A null stream is turned into an exception, so it takes the copy_failed
                        // path and the target file is deleted.
                        if (input == null) {
                            throw new IllegalStateException("openInputStream returned null");
                        }
                        FileOutputStream output = new FileOutputStream(outFile);
                        try {
                            // The buffer is 4194304 bytes, which is 4 × 1024 × 1024, so each loop
                            // pass moves at most 4 MiB.
                            byte[] buffer = new byte[4194304];
                            while (true) {
                                // The flag is tested before every read, so a cancel takes effect
                                // after at most one more chunk. The InterruptedException is caught
                                // below, outside both streams.
                                if (((AtomicBoolean) copyTask.state).get()) {
                                    throw new InterruptedException("cancelled");
                                }
                                int n = input.read(buffer);
                                if (n < 0) {
                                    break;
                                }
                                output.write(buffer, 0, n);
                            }
                        } catch (Throwable th) {
                            // closeFinally closes the stream while keeping the original throwable,
                            // which is then rethrown.
                            CloseableKt.closeFinally(output, th);
                            throw th;
                        }
                        output.close();
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(input, th2);
                        throw th2;
                    }
                    input.close();
                    // Success replies, on the main thread, with the written file's length.
                    copyTask.runOnMainThread(new ReportTask(callback, outFile, 2));
                } catch (InterruptedException e) {
                    // On cancel the partial file is removed and the caller gets the "cancelled"
                    // error.
                    outFile.delete();
                    copyTask.runOnMainThread(new FileInfoResultTask(callback, 0));
                } catch (Exception e2) {
                    // Any other Exception is logged with the URI, the partial file is removed, and
                    // copy_failed carries the exception message.
                    Log.e("BackupDocument", "copyTo failed: ".concat(uri), e2);
                    outFile.delete();
                    copyTask.runOnMainThread(new ReportTask(callback, e2, 1));
                }
                break;
            case 1:
                C3.b_2 eventDispatcher = (C3.b_2) this.owner;
                String eventName = (String) this.path;
                String p1Arg = (String) this.uri;
                Object p2Arg = this.callback;
                // Passes the three stored values straight to the dispatcher's handler b.
                eventDispatcher.b.b(eventName, p1Arg, p2Arg);
                break;
            default:
                r0.e_2 eventRequest = (r0.e_2) this.path;
                y0.D_2 eventMessage = (y0.D_2) this.owner;
                y0.A_2 eventExtras = (y0.A_2) this.callback;
                int id = eventRequest.a;
                y0.H eventHandler = (y0.H) this.uri;
                // The request's id field is passed along with the message and extras.
                eventHandler.s(id, eventMessage, eventExtras);
                break;
        }
    }
}
