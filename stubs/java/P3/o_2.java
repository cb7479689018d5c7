package P3;

/** Stand-in for Flutter's MethodChannel.MethodCallHandler (shrunk name). */
public interface o_2 {
    void B(B.k_2 call, O3.k_2 result);
}
