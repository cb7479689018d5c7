/*
 * A value holder for one pending crash report, compared by both its id and its content.
 */
package app.brivilin.support;

import kotlin.jvm.internal.Intrinsics;

/**
 * 一份待上报的 Android 崩溃报告：报告 id 与其内容。
 */
public final class PendingCrashReport {
    public final String reportId;
    public final String content;

    public PendingCrashReport(String id, String content) {
        this.reportId = id;
        this.content = content;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PendingCrashReport)) return false;
        PendingCrashReport that = (PendingCrashReport) o;
        // areEqual treats two nulls as equal, so equals does not throw on null fields.
        if (!Intrinsics.areEqual(reportId, that.reportId)) return false;
        if (!Intrinsics.areEqual(content, that.content)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // hashCode calls hashCode on both fields directly, so the id and the content must be
        // non-null for hashing to work.
        int result = reportId.hashCode();
        result = 31 * result + content.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // The printed label is PendingAndroidCrashReport, not this class's name.
        return "PendingAndroidCrashReport(id=" + reportId + ", content=" + content + ")";
    }
}
