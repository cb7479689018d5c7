/*
 * Immutable holder for the title, optional body and progress numbers of a data-transfer
 * notification. It compares, hashes and prints all six fields in the same order.
 */
package app.brivilin.support;

import kotlin.jvm.internal.Intrinsics;

/**
 * Arguments for a data-transfer progress notification.
 */
public final class DataTransferNotificationArgs {

    public final String title;
    public final String body;
    public final long current;
    public final long max;
    public final boolean indeterminate;
    public final boolean successful;

    public DataTransferNotificationArgs(String title, String body, long current, long max,
                                        boolean indeterminate, boolean successful) {
        // Only the title is checked, so body may be null; equals and hashCode both accept a null
        // body.
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.body = body;
        this.current = current;
        this.max = max;
        this.indeterminate = indeterminate;
        this.successful = successful;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DataTransferNotificationArgs)) return false;
        DataTransferNotificationArgs a = (DataTransferNotificationArgs) other;

        // areEqual treats two null bodies as equal and a null and a non-null body as different.
        if (!Intrinsics.areEqual(this.title, a.title)) return false;

        if (!Intrinsics.areEqual(this.body, a.body)) return false;

        if (this.current != a.current) return false;
        if (this.max != a.max) return false;
        if (this.indeterminate != a.indeterminate) return false;
        return this.successful == a.successful;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and multiplies by 31, over the same fields equals
        // compares, so equal objects get equal hashes.
        int result = this.title.hashCode() * 31;
        // Objects.hashCode yields 0 for a null body instead of throwing.
        result = (java.util.Objects.hashCode(this.body) + result) * 31;
        result = (Long.hashCode(this.current) + result) * 31;
        result = (Long.hashCode(this.max) + result) * 31;
        result = (Boolean.hashCode(this.indeterminate) + result) * 31;
        return Boolean.hashCode(this.successful) + result;
    }

    @Override
    public final String toString() {
        return "DataTransferNotificationArguments(title=" + this.title + ", body=" + this.body + ", current="
                + this.current + ", max=" + this.max + ", indeterminate=" + this.indeterminate
                + ", successful=" + this.successful + ")";
    }
}
