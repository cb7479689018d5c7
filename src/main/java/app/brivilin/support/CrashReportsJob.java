package app.brivilin.support;

import android.util.Log;

import app.brivilin.BrivilinApplication;
import app.brivilin.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.flutter.plugin.common.MethodChannel;

/**
 * Suspend block for getPendingAndroidCrashReports: answers the stored crash reports, oldest first,
 * each as a map with its id (the file name) and content.
 */
public final class CrashReportsJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final MethodChannel.Result result;
    public final MainActivity activity;

    public CrashReportsJob(MethodChannel.Result result, MainActivity activity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.result = result;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return new CrashReportsJob(this.result, this.activity, (kotlin.coroutines.Continuation) p2).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new CrashReportsJob(this.result, this.activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The body has no suspension point.
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            CrashReportStore store = ((BrivilinApplication) activity.getApplication()).getAndroidCrashReporter().store;
            List<PendingCrashReport> reports = store.readAllReports();
            ArrayList<Map<String, Object>> answer = new ArrayList<>(reports.size());
            for (PendingCrashReport report : reports) {
                HashMap<String, Object> item = new HashMap<>(2);
                item.put("id", report.reportId);
                item.put("content", report.content);
                answer.add(item);
            }
            result.success(answer);
        } catch (Throwable e) {
            Log.e("MainActivity", "Unable to read Android crash reports", e);
            result.error("CRASH_LOG_READ_FAILED", e.getMessage(), null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
