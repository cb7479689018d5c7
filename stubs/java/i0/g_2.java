package i0;

// Stands in for the media library's ListenerSet.Event (shrunk name): a = invoke on a listener.
public interface g_2 {
    void a(Object listener);
}
