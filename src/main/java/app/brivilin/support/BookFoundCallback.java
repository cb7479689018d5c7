/*
 * Implements several small callbacks in one class and switches on kind each time it is called. The
 * one-argument invoke carries every role. The two-argument invoke adapts a scan's (BookFile,
 * total) call by turning the book into a map and reusing the kind-0 path, which posts the book to
 * the method channel on the UI thread.
 */
package app.brivilin.support;

import app.brivilin.MainActivity;
import app.brivilin.store.BookStoreProvider;

import java.util.Collections;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One function class for several callers; kind picks the role and data must match it: 0 takes
 * the MainActivity (a book found by the watched folders, sent to Dart), 1 a Context (deletes an
 * acknowledged open-with copy), 3 a root File (true for every other file), 4 a function it wraps.
 */
public final class BookFoundCallback implements Function1, Function2 {
    public final int kind;
    public final Object data;

    public BookFoundCallback(Object data, int kind) {
        this.kind = kind;
        this.data = data;
    }

    /** Kind 0 as BookScanner's listener: one book, already a map, sent to Dart as a one-item chunk. */
    @Override
    public final Object invoke(Object obj) {
        // A kind with no case here, such as 2, throws IllegalStateException.
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.data;
                // Runs on the observer's thread; the channel is used on the main thread.
                activity.runOnUiThread(() -> {
                    // The channel is read when the task runs. If it is null by then, the book is
                    // dropped without any reply.
                    MethodChannel channel = activity.methodChannel;
                    if (channel != null) {
                        // A null result callback means Dart's answer is not awaited.
                        channel.invokeMethod("onBooksFound", Collections.singletonList(obj), null);
                    }
                });
                return Unit.INSTANCE;
            }
            case 1: {
                // The open-with store's ack writer: deletes an acknowledged item's temp copy, only
                // inside filesDir/open_with or cacheDir/open_with.
                android.content.Context context = (android.content.Context) this.data;
                java.io.File file = new java.io.File((String) obj);
                // The file and each root pass through the same canonicalPath, so they are compared
                // in the same form. A null from either side skips that root.
                String path = BigmeEinkBridge.canonicalPath(file.getPath());
                for (java.io.File root : new java.io.File[]{new java.io.File(context.getFilesDir(), "open_with"), new java.io.File(context.getCacheDir(), "open_with")}) {
                    String rootPath = BigmeEinkBridge.canonicalPath(root.getPath());
                    // The separator suffix means the root itself never matches, and neither does a
                    // sibling: ".../open_with_old/x" fails because the prefix ".../open_with/" is
                    // required.
                    if (path != null && rootPath != null && path.startsWith(rootPath + java.io.File.separator)) {
                        // The delete result is not checked. A path outside both roots is left
                        // alone.
                        file.delete();
                        break;
                    }
                }
                return Unit.INSTANCE;
            }
            case 3:
                // pruneOldFiles' walk filter: every visited file except the walk's root.
                return !this.data.equals(obj);
            case 4:
                // Hands the reply on to the wrapped function unchanged.
                return ((Function1) this.data).invoke(obj);
            default:
                throw new IllegalStateException("BookFoundCallback kind " + this.kind);
        }
    }

    /** Kind 0 as the scan's found-book callback: (BookFile, total). */
    @Override
    public final Object invoke(Object book, Object total) {
        // Converts the book with toBook and reuses the one-argument invoke, which for kind 0 sends
        // it to Dart.
        return invoke(BookStoreProvider.toBook((BookFile) book));
    }
}
