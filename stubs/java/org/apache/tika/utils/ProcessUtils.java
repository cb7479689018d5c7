package org.apache.tika.utils;

import java.util.concurrent.ConcurrentHashMap;

// Stands in for Apache Tika's ProcessUtils: a() is the work of its shutdown hook, forcibly ending
// every process it started.
public class ProcessUtils {
    static final ConcurrentHashMap<String, Process> PROCESSES = new ConcurrentHashMap<>();

    public static void a() {
        for (Process process : PROCESSES.values()) {
            process.destroyForcibly();
        }
    }
}
