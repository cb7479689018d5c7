/*
 * A coroutine block that reads every stored crash report from the application's crash reporter. It
 * replies to one Flutter method call exactly once, either with a list of {id, content} maps or
 * with an error. The reporter is reached through BrivilinApplication, so the activity's
 * application must be that class. The read runs on whatever dispatcher the block is launched on.
 */
package app.brivilin.support;

import android.util.Log;

import app.brivilin.BrivilinApplication;
import app.brivilin.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.flutter.plugin.common.MethodChannel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend block for getPendingAndroidCrashReports: answers the stored crash reports, oldest first,
 * each as a map with its id (the file name) and content.
 */
public final class CrashReportsJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MethodChannel.Result result;
    public final MainActivity activity;

    public CrashReportsJob(MethodChannel.Result result, MainActivity activity, Continuation completion) {
        super(2, completion);
        this.result = result;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call builds a fresh instance around the given continuation and runs its body at
        // once.
        return new CrashReportsJob(this.result, this.activity, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CrashReportsJob(this.result, this.activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The body has no suspension point.
        ResultKt.throwOnFailure(obj);
        try {
            // Any other Application class makes this cast throw, and the failure is answered by
            // the catch below.
            CrashReportStore store = ((BrivilinApplication) activity.getApplication()).getAndroidCrashReporter().store;
            List<PendingCrashReport> reports = store.readAllReports();
            // Presized to the number of reports, since exactly one map is added per report.
            ArrayList<Map<String, Object>> answer = new ArrayList<>(reports.size());
            for (PendingCrashReport report : reports) {
                HashMap<String, Object> item = new HashMap<>(2);
                item.put("id", report.reportId);
                item.put("content", report.content);
                answer.add(item);
            }
            result.success(answer);
        } catch (Throwable e) {
            // Catching Throwable turns even an Error into a reply, so the Dart call is never left
            // waiting.
            Log.e("MainActivity", "Unable to read Android crash reports", e);
            result.error("CRASH_LOG_READ_FAILED", e.getMessage(), null);
        }
        // Unit is returned on both paths; no exception leaves the block.
        return Unit.INSTANCE;
    }
}
