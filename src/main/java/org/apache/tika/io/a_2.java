/*
 * Fetches the component the user picked in a system chooser from an intent's extras, using the
 * class-typed lookup available from Android API 33.
 */
package org.apache.tika.io;

import android.content.ComponentName;
import android.content.Intent;

public abstract class a_2 {
    public static Object c(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }
}
