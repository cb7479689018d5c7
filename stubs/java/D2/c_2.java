package D2;

// Stands in for the key event channel's response callback (shrunk name): e = whether Dart handled
// the key.
public interface c_2 {
    void e(boolean handled);
}
