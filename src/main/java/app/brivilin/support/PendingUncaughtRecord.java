/*
 * A value pair of crash time in milliseconds and process id. Two records are equal only when both
 * match.
 */
package app.brivilin.support;

/**
 * 一条待上报的未捕获异常记录：发生时间戳（毫秒）与进程 pid。
 */
public final class PendingUncaughtRecord {
    public final long timestampMillis;
    public final int pid;

    public PendingUncaughtRecord(long timestampMillis, int pid) {
        this.timestampMillis = timestampMillis;
        this.pid = pid;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PendingUncaughtRecord)) return false;
        PendingUncaughtRecord that = (PendingUncaughtRecord) o;
        if (timestampMillis != that.timestampMillis) return false;
        return pid == that.pid;
    }

    @Override
    public final int hashCode() {
        // Example: timestampMillis 1000 hashes to 1000, and with pid 7 the result is 31 × 1000 + 7
        // = 31007.
        int result = Long.hashCode(timestampMillis);
        result = 31 * result + Integer.hashCode(pid);
        return result;
    }

    @Override
    public final String toString() {
        // The printed label is PendingUncaughtException, not this class's name.
        return "PendingUncaughtException(timestampMillis=" + timestampMillis + ", pid=" + pid + ")";
    }
}
