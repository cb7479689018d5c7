/*
 * Gathers what crash records need: a report store in the android_crash_reports folder under the
 * app's files directory, and a writer built on that store. The app's version name is read once, at
 * construction. processName and writeHeader supply the process and the source and time lines of a
 * record.
 */
package crash;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.brivilin.support.CrashLogWriter;
import app.brivilin.support.CrashReportStore;

import java.io.File;

/**
 * The app's Android crash reporter: the store of reports in the app's files, the writer that
 * appends records to it, and what each record says about the app and its process.
 */
public final class CrashReporter {
    public final Context context;
    public final CrashReportStore store;
    public final CrashLogWriter writer;
    public final String appVersion;

    public CrashReporter(Context context) {
        this.context = context;
        this.store = new CrashReportStore(new File(context.getFilesDir(), "android_crash_reports"));
        this.writer = new CrashLogWriter(store);
        // If reading the package info fails, or the version name is null, the version becomes
        // "unknown", so construction never fails because of it.
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        this.appVersion = version != null ? version : "unknown";
    }

    public String processName() {
        // Application.getProcessName exists from API 28. Below that, or when it returns null, the
        // package name is used instead.
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name != null ? name : context.getPackageName();
    }

    /** The first lines of a record: where it came from and when. */
    public static void writeHeader(long now, String source, StringBuilder sb) {
        // Each field is one key=value line, for example "source=" plus the source, then
        // "timestampMs=" plus now.
        sb.append("source=").append(source).append('\n');
        sb.append("timestampMs=").append(now).append('\n');
    }
}
