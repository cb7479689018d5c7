package D3;

// Stands in for a telemetry builder/request (shrunk name; the shrinker merged the transport
// context builder and the HTTP request): a = backend name, b = URL, c = extras or batch,
// d = priority or API key. N sets the backend name, j builds the transport context.
public class b_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;

    public b_2() {
    }

    public b_2(Object url, Object batch, Object apiKey) {
        this.b = url;
        this.c = batch;
        this.d = apiKey;
    }

    public b_2 N(String backendName) {
        if (backendName == null) throw new NullPointerException("Null backendName");
        this.a = backendName;
        return this;
    }

    public X1.j_2 j() {
        if (a == null || d == null) throw new IllegalStateException("Missing required properties");
        return new X1.j_2((String) a, (byte[]) c, d);
    }
}
