package Y;

// Stands in for a library activity type (shrunk name): the share plugin's host activity.
public class z_2 extends android.app.Activity {
}
