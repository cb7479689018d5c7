/*
 * Stores crash report text as size-capped files in one directory and reads them back. writeReport
 * names each file by timestamp and random UUID, writes it to a hidden temporary file, syncs and
 * renames it into place, then prunes the listing down to eight files. readAllReports lists
 * matching files through CrashReportFileFilter and reads each one, capped at 65536 bytes. Both are
 * synchronized on the store, so on the same store a write and its pruning do not interleave with a
 * read through these methods.
 */
package app.brivilin.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class CrashReportStore {
    public final File directory;

    public CrashReportStore(File directory) {
        this.directory = directory;
        // encodeTruncated must fit the suffix inside the 65536-byte cap, so the suffix has to be
        // shorter than that.
        if (65536 <= truncatedSuffixBytes.length) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    /**
     * Builds a name that fits fileNamePattern: the timestamp zero-padded to 13 digits, a dash, the
     * random UUID's 32 hex digits without dashes, and .log. Negative times become 0, so e.g. 1234
     * gives 0000000001234-<uuid>.log.
     */
    public static String formatFileName(long timestampMs) {
        String timestamp = String.valueOf(timestampMs >= 0 ? timestampMs : 0L);
        Intrinsics.checkNotNullParameter(timestamp, "<this>");
        CharSequence rawTimestamp;
        if (13 <= timestamp.length()) {
            rawTimestamp = timestamp.subSequence(0, timestamp.length());
        } else {
            StringBuilder padded = new StringBuilder(13);
            int padLength = 13 - timestamp.length();
            // Appends padLength zeros, one per pass; a 4-digit timestamp such as 1234 gets nine.
            if (1 <= padLength) {
                int count = 1;
                while (true) {
                    padded.append('0');
                    if (count == padLength) {
                        break;
                    }
                    count++;
                }
            }
            padded.append((CharSequence) timestamp);
            rawTimestamp = padded;
        }
        String timestampText = rawTimestamp.toString();
        String uuidString = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuidString, "toString(...)");
        String uuid = StringsKt.replace(uuidString, "-", "", false);
        StringBuilder sb = new StringBuilder();
        sb.append(timestampText);
        sb.append("-");
        sb.append(uuid);
        return sb.toString() + ".log";
    }

    public final List listReportFiles() {
        CrashReportFileFilter filter = new CrashReportFileFilter();
        // listFiles returns null when the directory is missing or cannot be read; that case ends
        // as an empty list.
        Object[] unsortedFiles = directory.listFiles(filter);
        List reports = null;
        if (unsortedFiles != null) {
            KeyComparator cmp = new KeyComparator(0);
            if (unsortedFiles.length != 0) {
                // Sorts a copy in KeyComparator(0) order; writeReport relies on this order when it
                // deletes from the front of the list.
                unsortedFiles = Arrays.copyOf(unsortedFiles, unsortedFiles.length);
                Intrinsics.checkNotNullExpressionValue(unsortedFiles, "copyOf(...)");
                if (unsortedFiles.length > 1) {
                    Arrays.sort(unsortedFiles, cmp);
                }
            }
            reports = ArraysKt.toList(unsortedFiles);
        }
        return reports == null ? EmptyList.INSTANCE : reports;
    }

    public final synchronized ArrayList readAllReports() {
        Iterable<File> reportFiles = listReportFiles();
        ArrayList reports = new ArrayList();
        for (File reportFile : reportFiles) {
            PendingCrashReport report;
            try {
                String name = reportFile.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                String content = readFile(reportFile);
                report = new PendingCrashReport(name, content);
            } catch (IOException e) {
                report = null;
            }
            if (report != null) {
                reports.add(report);
            }
        }
        return reports;
    }

    public final String readFile(File file) throws IOException {
        // Reads at most 65536 bytes, the cap encodeTruncated writes to; read may return fewer
        // bytes per call, so the loop advances total until the buffer is full or the stream ends.
        byte[] buffer = new byte[65536];
        FileInputStream stream = new FileInputStream(file);
        int total = 0;
        while (total < 65536) {
            int bytesRead;
            try {
                int readLimit = 65536 - total;
                bytesRead = stream.read(buffer, total, readLimit);
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(stream, th);
                    throw th2;
                }
            }
            if (bytesRead <= 0) {
                break;
            }
            total += bytesRead;
        }
        stream.close();
        byte[] captured = Arrays.copyOf(buffer, total);
        Intrinsics.checkNotNullExpressionValue(captured, "copyOf(...)");
        // Bytes that do not form valid UTF-8 decode to replacement characters instead of throwing.
        return new String(captured, Charsets.UTF_8);
    }

    public final byte[] encodeTruncated(String content) {
        byte[] bytes = content.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        if (bytes.length <= 65536) {
            return bytes;
        }
        // Step back so the cut does not split a UTF-8 sequence
        int contentLimit = 65536 - truncatedSuffixBytes.length;
        // A byte of the form 10xxxxxx continues a multi-byte character, so walking back to a lead
        // byte keeps the prefix whole. E.g. for 70000 ASCII bytes, contentLimit is 65536 - 15 =
        // 65521 and the result is 65521 + 15 = 65536 bytes.
        while (contentLimit > 0 && contentLimit < bytes.length && (bytes[contentLimit] & 192) == 128) {
            contentLimit--;
        }
        ArraysKt.copyOfRangeToIndexCheck(contentLimit, bytes.length);
        byte[] prefix = Arrays.copyOfRange(bytes, 0, contentLimit);
        Intrinsics.checkNotNullExpressionValue(prefix, "copyOfRange(...)");
        // copyOf grows the prefix to leave room for the suffix, which arraycopy then fills in.
        byte[] result = Arrays.copyOf(prefix, prefix.length + truncatedSuffixBytes.length);
        System.arraycopy(truncatedSuffixBytes, 0, result, prefix.length, truncatedSuffixBytes.length);
        Intrinsics.checkNotNull(result);
        return result;
    }

    public final synchronized String writeReport(String content, long timestampMs) {
        try {
            String fileName;
            Intrinsics.checkNotNullParameter(content, "content");
            // isDirectory is checked again after mkdirs fails, since another writer may have
            // created the directory in between.
            if (!this.directory.isDirectory() && !this.directory.mkdirs() && !this.directory.isDirectory()) {
                throw new IOException("Unable to create Android crash report directory");
            }
            fileName = formatFileName(timestampMs);
            File target = new File(this.directory, fileName);
            // The leading dot and the .tmp ending keep the temporary file outside fileNamePattern,
            // so readers do not list a half-written report.
            File temp = new File(this.directory, "." + fileName + ".tmp");
            byte[] encoded = encodeTruncated(content);
            try {
                FileOutputStream stream = new FileOutputStream(temp);
                try {
                    stream.write(encoded);
                    stream.flush();
                    // sync forces the bytes to storage before the rename publishes the file.
                    stream.getFD().sync();
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(stream, th);
                        throw th2;
                    }
                }
                stream.close();
                // Renaming within the same directory makes the finished report appear under its
                // final name in one step.
                if (!temp.renameTo(target)) {
                    throw new IOException("Unable to commit Android crash report");
                }
                target.setLastModified(timestampMs >= 0 ? timestampMs : 0L);
                // Keep only the newest 8 reports
                List<File> reportFiles = listReportFiles();
                // E.g. 11 files give first = 3, so the first three in listing order are deleted;
                // with 8 or fewer files nothing is deleted.
                int first = reportFiles.size() - 8;
                if (first < 0) {
                    first = 0;
                }
                Iterator oldFiles = CollectionsKt.take(reportFiles, first).iterator();
                while (oldFiles.hasNext()) {
                    ((File) oldFiles.next()).delete();
                }
            } catch (Throwable th3) {
                // On any failure the temporary file is removed before the error propagates, so no
                // stray .tmp file is left behind.
                if (temp.exists()) {
                    temp.delete();
                }
                throw th3;
            }
            if (temp.exists()) {
                temp.delete();
            }
            return fileName;
        } catch (Throwable thrown) {
            // The file name is returned only on success; every failure leaves the method as the
            // original exception, IOException included.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Appended to cut-off reports; its 15 bytes come out of the 65536-byte budget.
     */
    public static final byte[] truncatedSuffixBytes = "\n...[truncated]".getBytes(Charsets.UTF_8);
    /**
     * Exactly 13 digits, a dash, 32 lowercase hex digits and .log, the shape formatFileName
     * produces.
     */
    public static final Regex fileNamePattern = new Regex("^[0-9]{13}-[0-9a-f]{32}\\.log$");
}
