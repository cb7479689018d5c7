/*
 * A thin wrapper that passes a crash payload and its timestamp to CrashReportStore.writeReport and
 * returns its result.
 */
package app.brivilin.support;

/** Appends a crash record to the report store as one report file. */
public final class CrashLogWriter {
    public final CrashReportStore store;

    public CrashLogWriter(CrashReportStore store) {
        this.store = store;
    }

    /** Returns the new report's file name, which is also its id. */
    public final String appendRecord(String payload, long timestampMillis) {
        return store.writeReport(payload, timestampMillis);
    }
}
