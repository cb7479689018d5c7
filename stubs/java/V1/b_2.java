package V1;

import java.net.URL;

// Stands in for the telemetry backend's HTTP response (shrunk name): status, redirect, wait time.
public class b_2 {
    public final int a;
    public final URL b;
    public final long c;

    public b_2(int status, URL redirect, long nextRequestWaitMillis) {
        this.a = status;
        this.b = redirect;
        this.c = nextRequestWaitMillis;
    }
}
