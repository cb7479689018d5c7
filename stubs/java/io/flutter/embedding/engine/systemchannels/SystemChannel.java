package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Stand-in for Flutter's SystemChannel: channel = the "flutter/system" message channel. */
public class SystemChannel {
    public final O3.o_2 channel;

    public SystemChannel(DartExecutor dartExecutor) {
        this.channel = new O3.o_2(dartExecutor.getBinaryMessenger(), "flutter/system", null, null);
    }
}
