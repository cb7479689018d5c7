package y0;

// Stands in for a media library media-source event listener (shrunk name): s = an event for a window.
public interface H {
    void s(int windowIndex, D_2 message, A_2 extras);
}
