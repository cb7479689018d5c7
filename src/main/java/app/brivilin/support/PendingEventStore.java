/*
 * Keeps the bookkeeping for background file events in a SharedPreferences file and cleans up the
 * temporary files behind them. buildPendingItems reads a snapshot map of those preferences and
 * lists the items still waiting. ackCompletedEvents applies "eventId:…" entries under the lock in
 * one editor commit. Only after that commit succeeds does it pass the removed temp paths to the
 * ack writer. pruneOldFiles sweeps a directory tree for files that no kept path still names. The
 * two constructors give the fields different types, so the preference methods need the Context
 * form and runOnMainThread needs the MainActivity form.
 */
package app.brivilin.support;

import android.content.Context;
import android.content.SharedPreferences;

import app.brivilin.MainActivity;
import app.brivilin.bridge.ChannelHandler;
import app.brivilin.store.BookStoreProvider;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import kotlin.collections.CollectionsKt;
import kotlin.io.FileTreeWalk;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

/**
 * 后台文件操作的完成事件存取。每个事件由若干待确认项（{@code pending_item.<itemId>}，值为临时文件路径）与
 * 记录其全部项 id 的 {@code event_items.<eventId>} 组成；确认某项时删除其临时文件并写入 {@code acked_item.<itemId>}，
 * 全部项确认后把事件转为 {@code completed_event.<eventId>}。
 */
public final class PendingEventStore {
    private static final String PENDING_ITEM_PREFIX = "pending_item.";
    private static final String EVENT_ITEMS_PREFIX = "event_items.";
    private static final String COMPLETED_PREFIX = "completed_event.";
    private static final String ACKED_PREFIX = "acked_item.";
    /**
     * The largest number of completed_event records kept. Records sorted past this count are
     * removed on the next ack that runs the trim.
     */
    private static final int COMPLETED_EVENT_CAPACITY = 256;
    /// 目录内最近修改时间距今不足这么久时不清理。
    private static final long ORPHAN_FILE_GRACE_MILLIS = 10 * 60 * 1000;

    public static PendingEventStore current;

    // SharedPreferences 的延迟提供者；另一构造器中为 MainActivity。
    public final Object prefsProvider;
    // 提交成功后处理已确认项的临时文件；另一构造器中为单线程执行器。
    public final Object ackWriter;
    // 串行化多步事件写入。
    public Object lock;
    /**
     * Holds a LinkedHashSet in the Context constructor and a false AtomicBoolean in the
     * MainActivity constructor.
     */
    public final Serializable state;

    /**
     * Builds the preference-backed form. LazyProvider kind 1 returns the open_with_events
     * preferences, so the file is opened only when a method first needs it.
     */
    public PendingEventStore(Context context) {
        this.prefsProvider = new LazyProvider(context, 1);
        this.ackWriter = new BookFoundCallback(context, 1);
        this.lock = new Object();
        this.state = new LinkedHashSet<>();
    }

    /**
     * 自底向上遍历目录，删除不在 {@code keepFrom} 中的文件与空目录；目录内最近修改不足宽限期时什么都不做。
     * 返回删除的字节数。
     */
    public static long pruneOldFiles(File file, Set keepFrom, long referenceTime) {
        // A depth of Integer.MAX_VALUE puts no depth limit on the walk.
        FileTreeWalk walk = FilesKt.walk(file, FileWalkDirection.BOTTOM_UP).maxDepth(Integer.MAX_VALUE);
        BookFoundCallback filter = new BookFoundCallback(file, 3);
        // The filtered walk is turned into a list once, so the timestamp scan and the deletion
        // pass see the same entries.
        List files = SequencesKt.toList(SequencesKt.filter(walk, filter));
        ArrayList paths = new ArrayList<>(files.size() + 1);
        paths.addAll(files);
        // The root is appended so its own timestamp counts, and so the list is never empty.
        paths.add(file);
        Iterator iterator = paths.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        // Keeps the newest lastModified across the root and all filtered entries.
        long lastModified = ((File) iterator.next()).lastModified();
        while (iterator.hasNext()) {
            long candidate = ((File) iterator.next()).lastModified();
            if (lastModified < candidate) {
                lastModified = candidate;
            }
        }
        long freed = 0L;
        // Example: a reference time of 1,000,000 and a newest timestamp of 700,000 differ by
        // 300,000 ms. That is under 600,000 ms (10 × 60 × 1000), so nothing is deleted and 0 is
        // returned.
        if (referenceTime - lastModified < ORPHAN_FILE_GRACE_MILLIS) {
            return 0L;
        }
        // The walk is bottom-up, so a directory's children come before the directory itself. A
        // folder emptied earlier in this loop can therefore be removed in the same pass.
        for (File f : (List<File>) files) {
            if (f.isFile()) {
                String filePath = f.getPath();
                Intrinsics.checkNotNullExpressionValue(filePath, "getPath(...)");
                // Lookup uses BigmeEinkBridge.canonicalPath of the path, so keepFrom must hold
                // paths in that same form.
                if (!keepFrom.contains(BigmeEinkBridge.canonicalPath(filePath))) {
                    long length = f.length();
                    // The length is read before the delete, and only successful deletes add to the
                    // total.
                    if (f.delete()) {
                        freed += length;
                    }
                }
                continue;
            }
            String[] children = f.list();
            // list() returns null for a non-directory or on an I/O error. Only a directory that
            // really is empty gets deleted.
            if (children != null && children.length == 0) {
                f.delete();
            }
        }

        // The root itself goes last, after its contents may have been cleared.
        String[] children = file.list();
        if (children != null && children.length == 0) {
            file.delete();
        }
        return freed;
    }

    /**
     * 收集待确认项：给定 {@code eventId} 时只取该事件，否则取 {@code data} 中的全部事件。
     * 每项为 eventId / itemId / path 组成的映射。
     */
    public static f4.c_2 buildPendingItems(String eventId, Map data) {
        Iterable ids;
        // With an eventId, only that one event is looked up. Its id is not checked against data.
        if (eventId != null) {
            ids = CollectionsKt.listOf(eventId);
        } else {
            Set keys = data.keySet();
            Sequence keyIterable = CollectionsKt.asSequence(keys);
            Sequence filtered = SequencesKt.filter(keyIterable, new DispatchFunction(6));
            Sequence mapped = SequencesKt.map(filtered, new DispatchFunction(7));
            // Without an eventId, the keys are filtered and mapped to event ids by helper
            // functions, then sorted with OpenWithEventKeys over data. The output order follows
            // that sort.
            ids = SequencesKt.toList(SequencesKt.sortedWith(mapped, new OpenWithEventKeys(data, 1)));
        }
        f4.c_2 builder = new f4.c_2(10);
        for (String id : (Iterable<String>) ids) {
            Object rawItemIds = data.get("event_items." + id);
            // A null result skips the event, so events whose stored item list can't be read add
            // nothing.
            List m = BigmeEinkBridge.parseIndexedList(rawItemIds, id);
            if (m != null) {
                for (String id2 : (List<String>) m) {
                    Object o2 = data.get("pending_item." + id2);
                    // Only a string path counts. An item whose pending key is missing or not a
                    // string, such as one already acked, is left out.
                    String o2Valid = o2 instanceof String ? (String) o2 : null;
                    if (o2Valid != null) {
                        // Each entry maps eventId, itemId and path to their values for the caller.
                        builder.add(e4.x_2.a0(new d4.c_2("eventId", id), new d4.c_2("itemId", id2), new d4.c_2("path", o2Valid)));
                    }
                }
            }
        }
        builder.g();
        builder.c = true;
        // When no item was added, the shared f4.c_2.d is returned instead of the builder.
        return builder.b > 0 ? builder : f4.c_2.d;
    }

    /// 确认事件项并清理相应临时文件；返回提交是否成功（无改动时为 true）。
    public boolean ackCompletedEvents(List entries) {
        // Duplicate entries collapse first, so repeating an entry acks it only once.
        Iterable<String> distinctEntries = CollectionsKt.toSet(entries);
        ArrayList parsed = new ArrayList();
        // 按冒号前缀拆出 eventId，拆不出的条目忽略。
        for (String distinctEntry : distinctEntries) {
            // Splits at the last colon, and the whole entry stays the item id. Example: "e1:3"
            // gives event "e1" and item "e1:3", and "a:b:c" gives event "a:b". Entries like ":3"
            // (colon first), "e1:" (colon last) or ones with no colon are dropped.
            String colon = distinctEntry.lastIndexOf(':') > 0 && distinctEntry.lastIndexOf(':') != StringsKt.getLastIndex(distinctEntry)
                    ? distinctEntry.substring(0, distinctEntry.lastIndexOf(':'))
                    : null;
            d4.c_2 m = colon != null
                    ? new d4.c_2(colon, distinctEntry)
                    : null;
            if (m != null) parsed.add(m);
        }
        // Groups item ids by event, keeping the order in which events first appeared.
        LinkedHashMap<String, List<String>> respondedByEvent = new LinkedHashMap<>();
        int size = parsed.size();
        int index = 0;
        while (index < size) {
            d4.c_2 pair = (d4.c_2) parsed.get(index);
            index++;
            String eventKey = (String) pair.a;
            List<String> group = respondedByEvent.get(eventKey);
            if (group == null) {
                group = new ArrayList<>();
                respondedByEvent.put(eventKey, group);
            }
            group.add((String) pair.b);
        }
        // Returns before touching preferences when no entry parsed.
        if (respondedByEvent.isEmpty()) return true;
        // The lock keeps two acks, or an ack and removeEntries, from interleaving their
        // read-modify-commit sequences.
        synchronized (lock) {
            // prefsProvider must be the LazyProvider from the Context constructor, or this cast
            // fails.
            SharedPreferences prefs = (SharedPreferences) ((LazyProvider) prefsProvider).invoke();
            // all is a snapshot. Every decision below reads it, never the editor's uncommitted
            // edits.
            Map<String, ?> all = prefs.getAll();
            SharedPreferences.Editor editor = prefs.edit();
            // One timestamp is used for every acked and completed stamp written in this call.
            long now = System.currentTimeMillis();
            List removedPaths = new ArrayList();
            ArrayList completedEntries = new ArrayList();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                d4.c_2 pair = null;
                // Only completed_event keys holding numbers enter the cap bookkeeping. Other value
                // types are left alone.
                if (StringsKt.startsWith(key, COMPLETED_PREFIX, false)) {
                    Object value = entry.getValue();
                    Number number = value instanceof Number ? (Number) value : null;
                    if (number != null) {
                        long completedAt = number.longValue();
                        pair = new d4.c_2(StringsKt.removePrefix(key, COMPLETED_PREFIX), completedAt);
                    }
                }
                if (pair != null) completedEntries.add(pair);
            }
            Map completedMap = e4.x_2.d0(completedEntries);
            LinkedHashMap completed = new LinkedHashMap<>(completedMap);
            boolean changed = false;
            for (Map.Entry<String, List<String>> entry : respondedByEvent.entrySet()) {
                String eventId = entry.getKey();
                // Events that are already completed are skipped, so a repeated ack changes
                // nothing.
                if (all.containsKey(COMPLETED_PREFIX + eventId)) continue;
                Object rawItemIds = all.get(EVENT_ITEMS_PREFIX + eventId);
                // An event with no usable item list is skipped.
                List itemIds = BigmeEinkBridge.parseIndexedList(rawItemIds, eventId);
                if (itemIds == null) continue;
                // acknowledged starts with items acked in earlier calls, so one event can complete
                // across several calls.
                Set eventItemIds = CollectionsKt.toSet(itemIds);
                Set acknowledged = new LinkedHashSet();
                int i = 0;
                while (i < itemIds.size()) {
                    if (all.containsKey(ACKED_PREFIX + ((String) itemIds.get(i)))) {
                        acknowledged.add(itemIds.get(i));
                    }
                    i++;
                }
                for (String itemId : entry.getValue()) {
                    // Item ids not listed for this event are ignored.
                    if (!eventItemIds.contains(itemId)) continue;
                    String pendingKey = PENDING_ITEM_PREFIX + itemId;
                    String ackedKey = ACKED_PREFIX + itemId;
                    // A pending item turns into an acked stamp, and its temp path is queued for
                    // cleanup after commit.
                    if (all.containsKey(pendingKey)) {
                        Object path = all.get(pendingKey);
                        if (path instanceof String) {
                            String tmp = (String) path;
                            if (tmp != null) removedPaths.add(tmp);
                        }
                        editor.remove(pendingKey);
                        editor.putLong(ackedKey, now);
                        acknowledged.add(itemId);
                        changed = true;
                    } else if (all.containsKey(ackedKey)) {
                        acknowledged.add(itemId);
                    }
                }
                // Example: an event has items {a, b}, with a acked earlier and b acked now.
                // acknowledged then holds both, so the event becomes a completed_event stamp.
                if (acknowledged.containsAll(eventItemIds)) {
                    editor.remove("pending_event." + eventId);
                    editor.remove("event_items." + eventId);
                    editor.putLong("completed_event." + eventId, now);
                    // Also added to the in-memory map, so the cap below counts this event.
                    completed.put(eventId, now);
                    // Clearing both per-item keys means no pending or acked stamp outlives a
                    // completed event.
                    for (int j = 0; j < itemIds.size(); j++) {
                        editor.remove("pending_item." + ((String) itemIds.get(j)));
                        editor.remove("acked_item." + ((String) itemIds.get(j)));
                    }
                    changed = true;
                }
            }
            // 已完成事件按比较器排序后，超出保留上限的记录逐条移除。
            Iterable sorted = CollectionsKt.sortedWith(completed.entrySet(), new KeyComparator(4));
            // Drops everything past the first 256 in comparator order. For example, 258 completed
            // records lose 2.
            Iterator iterator = CollectionsKt.drop(sorted, COMPLETED_EVENT_CAPACITY).iterator();
            while (iterator.hasNext()) {
                editor.remove("completed_event." + ((String) ((Map.Entry) iterator.next()).getKey()));
                changed = true;
            }
            // With no edits, nothing is committed and the call reports success.
            if (!changed) return true;
            // On a failed commit, no temp files are handed on and false is returned, so files stay
            // while their keys remain.
            if (!editor.commit()) return false;
            // Paths go to the writer only after the commit has succeeded.
            BookFoundCallback writer = (BookFoundCallback) ackWriter;
            Iterator iterator2 = removedPaths.iterator();
            while (iterator2.hasNext()) {
                writer.invoke(iterator2.next());
            }
            return true;
        }
    }

    /// Removes the given preference keys (those recording stale events) in one commit.
    public void removeEntries(List keys) {
        // Uses the same lock as ackCompletedEvents. Each key must be a String, and the commit
        // result is not returned.
        synchronized (lock) {
            SharedPreferences.Editor editor = ((SharedPreferences) ((LazyProvider) prefsProvider).invoke()).edit();
            for (Object key : keys) {
                editor.remove((String) key);
            }
            editor.commit();
        }
    }

    /// 在主线程上执行给定动作。
    public void runOnMainThread(Function0 runnable) {
        ((MainActivity) this.prefsProvider).runOnUiThread(new PostedRunnable(runnable, 4));
    }

    /**
     * Builds the channel-facing form: prefsProvider holds the activity, ackWriter a single-thread
     * executor and state a false AtomicBoolean. The preference methods cast these fields to other
     * types, so only runOnMainThread fits this form.
     */
    public PendingEventStore(MainActivity activity, BinaryMessenger messenger) {
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        this.prefsProvider = activity;
        MethodChannel channel = new MethodChannel(messenger, "app.brivilin/backup_document");
        this.ackWriter = Executors.newSingleThreadExecutor();
        this.state = new AtomicBoolean(false);
        // The handler is registered last, so calls that arrive at once see fully set fields.
        channel.setMethodCallHandler(new ChannelHandler(this, 3));
    }
}
