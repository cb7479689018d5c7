/*
 * Empty abstract Activity base that adds no behavior of its own.
 */
package app.brivilin.support;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
