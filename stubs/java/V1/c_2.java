package V1;

// Stands in for the telemetry HTTP backend (shrunk name): a = its request encoder, g = read timeout (ms).
public class c_2 {
    public final e1.i a;
    public final int g;

    public c_2(e1.i encoder, int readTimeoutMs) {
        this.a = encoder;
        this.g = readTimeoutMs;
    }
}
