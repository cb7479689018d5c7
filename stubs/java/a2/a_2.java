package a2;

import java.util.List;
import java.util.Map;

// Stands in for the telemetry library's client metrics (shrunk name): dropped-event counts per log
// source. e = the default reason code.
public class a_2 {
    public static final int e = 0;

    public final Map<String, List<long[]>> droppedBySource;

    public a_2(Map<String, List<long[]>> droppedBySource) {
        this.droppedBySource = droppedBySource;
    }
}
