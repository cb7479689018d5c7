package m0;

// Stands in for the media library's player implementation (shrunk name): K = its current media
// metadata.
public class j_2 {
    public f0.A_2 K;
}
