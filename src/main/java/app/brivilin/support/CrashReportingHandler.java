/*
 * Lets through only the first uncaught exception in the process, however many threads crash. The
 * reporter, the wrapped default handler and the finisher then run in that order. The flag in
 * reported is the only shared state. It is set once and never reset, so the instance handles at
 * most one crash in its lifetime. Logger failures are dropped on purpose, because a second
 * exception inside the crash path must not replace the one being handled.
 */
package app.brivilin.support;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Intrinsics;

/**
 * 进程级未捕获异常处理器：只处理第一次异常，先交 {@code reporter} 记录，再转交原处理器，
 * 最后由 {@code finisher} 收尾；各步自身出错时交给 {@code logger}，不再上抛。
 */
public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final FunctionDispatcher reporter;
    public final DeviceProbe finisher;
    public final DispatchFunction logger;
    public final AtomicBoolean reported;

    public CrashReportingHandler(Thread.UncaughtExceptionHandler defaultHandler, FunctionDispatcher reporter,
                                 DeviceProbe finisher, DispatchFunction logger) {
        this.defaultHandler = defaultHandler;
        this.reporter = reporter;
        this.finisher = finisher;
        this.logger = logger;
        // Starts false so that the first call to uncaughtException wins the compareAndSet below.
        this.reported = new AtomicBoolean(false);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        DispatchFunction logger = this.logger;
        DeviceProbe finisher = this.finisher;
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(throwable, "throwable");

        // compareAndSet checks and flips the flag in one atomic step. Two threads crashing
        // together cannot both run the reporter, and every later crash returns here without doing
        // anything.
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        try {
            // A failure in the reporter does not stop forwarding. The error goes to the logger and
            // control continues to the default handler.
            reporter.invoke(thread, throwable);
        } catch (Throwable reporterError) {
            try {
                logger.invoke(reporterError);
            } catch (Throwable ignored) { }
        }

        try {
            Thread.UncaughtExceptionHandler defaultHandler = this.defaultHandler;
            // With no earlier handler installed, forwarding is skipped and the finisher still
            // runs.
            if (defaultHandler != null) defaultHandler.uncaughtException(thread, throwable);
        } catch (Throwable forwardError) {
            try {
                logger.invoke(forwardError);
            } catch (Throwable ignored) { }
            // The finisher also runs on this path, so a failing default handler does not skip the
            // final step.
            finisher.invoke();
            throw null;
        }

        finisher.invoke();
        throw null;
    }
}
