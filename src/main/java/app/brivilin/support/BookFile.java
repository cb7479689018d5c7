/*
 * Immutable record of one book file on disk: path, display name, size, modification time and an
 * optional MIME type, with value equality over all five fields.
 */
package app.brivilin.support;

import kotlin.jvm.internal.Intrinsics;

public final class BookFile {
    public final String path;
    public final String name;
    public final long size;
    public final long lastModified;
    public final String mimeType;

    /**
     * Size and modification time come first in the parameter list, before the three strings,
     * unlike the field order.
     */
    public BookFile(long size, long lastModified, String path, String name, String mimeType) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.mimeType = mimeType;
    }

    @Override
    public final String toString() {
        return "BookFile(path=" + this.path + ", name=" + this.name + ", size=" + this.size + ", lastModified=" + this.lastModified + ", mimeType=" + this.mimeType + ')';
    }

    @Override
    public final int hashCode() {
        // path and name must not be null here or hashCode throws a NullPointerException; a null
        // mimeType just adds 0 to the running value times 31.
        int result = this.path.hashCode();
        result = result * 31 + this.name.hashCode();
        result = result * 31 + Long.hashCode(this.size);
        result = result * 31 + Long.hashCode(this.lastModified);
        result = result * 31 + (this.mimeType == null ? 0 : this.mimeType.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BookFile)) return false;
        BookFile it = (BookFile) other;
        if (!Intrinsics.areEqual(this.path, it.path)) return false;
        if (!Intrinsics.areEqual(this.name, it.name)) return false;
        if (this.size != it.size) return false;
        if (this.lastModified != it.lastModified) return false;
        if (!Intrinsics.areEqual(this.mimeType, it.mimeType)) return false;
        return true;
    }
}
