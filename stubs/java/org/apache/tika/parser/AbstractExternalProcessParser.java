package org.apache.tika.parser;

import java.util.concurrent.ConcurrentHashMap;

// Stands in for Apache Tika's AbstractExternalProcessParser: a() is the work of its shutdown hook,
// forcibly ending every external process the parser registered.
public abstract class AbstractExternalProcessParser {
    static final ConcurrentHashMap<String, Process> PROCESSES = new ConcurrentHashMap<>();

    public static void a() {
        for (Process process : PROCESSES.values()) {
            process.destroyForcibly();
        }
    }
}
