package G0;

// Stands in for the media library's seek-position mapper (shrunk name): e = frame for a timestamp.
public interface f_2 {
    long e(long framePresentationTimeStampUs);
}
