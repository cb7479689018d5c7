/*
 * Accepts only regular files whose whole name matches CrashReportStore.fileNamePattern, so
 * directories and the store's temporary files are left out when it lists its directory.
 */
package app.brivilin.support;

import java.io.File;
import java.io.FileFilter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class CrashReportFileFilter implements FileFilter {
    public CrashReportFileFilter() {
    }

    @Override // java.io.FileFilter
    public final boolean accept(File candidate) {
        if (candidate.isFile()) {
            Regex regexp = CrashReportStore.fileNamePattern;
            String name = candidate.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            // matches() needs the full name to fit the pattern, not just a part of it.
            if (regexp.toPattern().matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }
}
