package o4;

// Stands in for kotlin.io.FilesKt (file name helpers) under its shrunk name; hands on to it.
public final class k_2 {
    private k_2() {
    }

    /** extension */
    public static String X(java.io.File file) {
        return kotlin.io.FilesKt.getExtension(file);
    }
}
