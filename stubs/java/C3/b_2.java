package C3;

// Stands in for a plugin event dispatcher (shrunk name): b = the handler events are sent to.
public class b_2 {
    public final Handler b;

    public b_2(Handler handler) {
        this.b = handler;
    }

    /** b = handle an event with two arguments. */
    public interface Handler {
        void b(String eventName, String arg1, Object arg2);
    }
}
