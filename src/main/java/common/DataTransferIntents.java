/*
 * Builds the explicit intents that drive the data-transfer foreground service. build sets an
 * action and puts the title, body, progress values and indeterminate flag into extras, then
 * returns the intent for the caller to deliver. stop both builds and starts its intent, using the
 * fixed STOP action and no extras.
 */
package common;

import android.content.Context;
import android.content.Intent;

import app.brivilin.DataTransferForegroundService;

/** Intents for {@link DataTransferForegroundService}, carrying the extras its onStartCommand reads. */
public final class DataTransferIntents {

    private DataTransferIntents() {
    }

    public static Intent build(Context context, String action, String title, String body,
            long current, long max, boolean indeterminate) {
        Intent intent = new Intent(context, DataTransferForegroundService.class);
        intent.setAction(action);
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("current", current);
        intent.putExtra("max", max);
        intent.putExtra("indeterminate", indeterminate);
        return intent;
    }

    /** Sends STOP: the service releases its locks and removes its notification. */
    public static void stop(Context context) {
        Intent intent = new Intent(context, DataTransferForegroundService.class);
        intent.setAction("app.brivilin.data_transfer.STOP");
        context.startService(intent);
    }
}
