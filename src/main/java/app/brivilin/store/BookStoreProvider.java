/*
 * Gives the process one shared PendingEventStore and writes open-with events into its preferences.
 * get builds the store lazily with double-checked locking on a volatile field. storeBookFiles
 * takes the store's lock, adds the event id to the store's state set, and writes every item path,
 * the event's id list and its timestamp through one editor commit. toBook turns a scanned BookFile
 * into the ordered map that Dart reads.
 */
package app.brivilin.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.brivilin.support.BookFile;
import app.brivilin.support.DispatchFunction;
import app.brivilin.support.LazyProvider;
import app.brivilin.support.PendingEventStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The open-with store's entry points: the process-wide store built from the application context,
 * and recording one open-with event (its copied files) in the "open_with_events" preferences.
 */
public final class BookStoreProvider {
    /**
     * Volatile so that a thread reading it outside the lock sees a fully built store, never a
     * half-constructed one.
     */
    private static volatile PendingEventStore store;

    private BookStoreProvider() {
    }

    /** The one open-with store of this process, built on first use from the application context. */
    public static PendingEventStore get(Context context) {
        // Read once into a local so the fast path costs a single volatile read.
        PendingEventStore current = store;
        if (current == null) {
            synchronized (BookStoreProvider.class) {
                // Checked again under the lock. Two threads can both pass the first check, but
                // only the first to enter builds the store.
                current = store;
                if (current == null) {
                    // Built from the application context, so the shared store holds no reference
                    // to the caller's activity.
                    current = new PendingEventStore(context.getApplicationContext());
                    store = current;
                }
            }
        }
        return current;
    }

    /**
     * Records an open-with event and returns one item id per path ("eventId:index"). Ids that
     * already match the paths one to one were recorded before and are returned as they are.
     * Otherwise {@code event_items.<eventId>}, {@code pending_event.<eventId>} and one
     * {@code pending_item.<itemId>} per path are written; a failed commit, or no paths, returns an
     * empty list. Either way the event counts as one of this process's events.
     */
    public static List storeBookFiles(Context context, String eventId, List paths, List itemIds) {
        PendingEventStore store = get(context);
        // The store's lock serialises event writes and guards the shared state set.
        synchronized (store.lock) {
            ((Set) store.state).add(eventId);
            // Matching sizes mean the ids are taken as already recorded. Nothing is written and
            // the list is returned as given.
            if (itemIds != null && itemIds.size() == paths.size()) {
                return itemIds;
            }
            ArrayList ids = new ArrayList();
            // No paths means nothing to record, so the commit is skipped.
            if (paths.isEmpty()) {
                return ids;
            }
            SharedPreferences prefs = (SharedPreferences) ((LazyProvider) store.prefsProvider).invoke();
            SharedPreferences.Editor editor = prefs.edit();
            DispatchFunction quote = new DispatchFunction(10);
            StringBuilder list = new StringBuilder("[");
            for (int index = 0; index < paths.size(); index++) {
                // For event "e1" with three paths the ids are "e1:0", "e1:1" and "e1:2", in path
                // order.
                String itemId = eventId + ":" + index;
                ids.add(itemId);
                editor.putString("pending_item." + itemId, (String) paths.get(index));
                if (index > 0) list.append(',');
                list.append((String) quote.invoke(itemId));
            }
            // Gives "[q0,q1,...]", where each q is quote's output for one id.
            editor.putString("event_items." + eventId, list.append(']').toString());
            // This timestamp is what OpenWithEventKeys sorts events by.
            editor.putLong("pending_event." + eventId, System.currentTimeMillis());
            // commit writes synchronously and reports success. On failure a fresh empty list is
            // returned, while the event id stays in the state set.
            return editor.commit() ? ids : new ArrayList();
        }
    }

    /** A scanned book as Dart receives it: the keys of MainActivity.toFileMap. */
    public static Map toBook(BookFile book) {
        // LinkedHashMap keeps the keys in the order they are put.
        LinkedHashMap map = new LinkedHashMap();
        map.put("path", book.path);
        map.put("name", book.name);
        map.put("size", book.size);
        map.put("lastModified", book.lastModified);
        map.put("mimeType", book.mimeType);
        return map;
    }
}
