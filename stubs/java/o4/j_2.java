package o4;

// Stands in for kotlin.io.FileWalkDirection under its shrunk name.
public enum j_2 {
    TOP_DOWN,
    BOTTOM_UP
}
