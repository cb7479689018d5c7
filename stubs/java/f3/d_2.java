package f3;

import java.util.Map;

// Stands in for the JSON encoder config (shrunk name): a = object encoders, b = value encoders,
// c = fallback encoder, d = whether nulls are skipped.
public class d_2 {
    public final Map a;
    public final Map b;
    public final Object c;
    public final boolean d;

    public d_2(Map objectEncoders, Map valueEncoders, Object fallback, boolean ignoreNulls) {
        this.a = objectEncoders;
        this.b = valueEncoders;
        this.c = fallback;
        this.d = ignoreNulls;
    }
}
