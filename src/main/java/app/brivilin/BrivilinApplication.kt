/*
 * Sets up crash capture as the process starts: it creates one crash reporter, then installs a
 * default uncaught-exception handler that wraps whichever handler was installed before it.
 */
package app.brivilin

import android.app.Application
import app.brivilin.support.CrashReportingHandler
import app.brivilin.support.DeviceProbe
import app.brivilin.support.DispatchFunction
import app.brivilin.support.FunctionDispatcher
import crash.CrashReporter

/**
 * The manifest's application class: sets up the crash reporter and, before any activity runs,
 * installs the handler that records an uncaught exception and then hands it to the previous one.
 */
class BrivilinApplication : Application() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var androidCrashReporter: CrashReporter

    override fun onCreate() {
        super.onCreate()
        androidCrashReporter = CrashReporter(this)
        // The old default handler is read as an argument before the new one is set, so the chain
        // still reaches it.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReportingHandler(
                Thread.getDefaultUncaughtExceptionHandler(),
                FunctionDispatcher(androidCrashReporter, 0),
                DeviceProbe(0),
                DispatchFunction(1)
            )
        )
    }
}
