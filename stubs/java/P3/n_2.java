package P3;

/** Stand-in for Flutter's MessageCodec (shrunk name). The messenger stand-in passes objects, so no member is needed. */
public interface n_2 {
}
