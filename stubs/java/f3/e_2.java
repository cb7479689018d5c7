package f3;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

// Stands in for the JSON encoder context (shrunk name): e = writes an object, g = closes the
// pending JSON, b = the JSON writer. Without the generated encoders an object is written as its
// string form.
public class e_2 {
    public final JsonWriter b;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Object fallback;
    public final boolean ignoreNulls;

    public e_2(Writer writer, Map objectEncoders, Map valueEncoders, Object fallback, boolean ignoreNulls) {
        this.b = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
        this.ignoreNulls = ignoreNulls;
    }

    public e_2 e(Object value) throws IOException {
        if (value == null) {
            b.nullValue();
        } else {
            b.value(String.valueOf(value));
        }
        return this;
    }

    public void g() throws IOException {
        b.flush();
    }
}
