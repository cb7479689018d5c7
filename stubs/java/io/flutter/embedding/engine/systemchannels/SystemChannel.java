package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;

/** Stand-in for Flutter's SystemChannel: channel = the "flutter/system" message channel. */
public class SystemChannel {
    public final BasicMessageChannel channel;

    public SystemChannel(DartExecutor dartExecutor) {
        this.channel = new BasicMessageChannel(dartExecutor.getBinaryMessenger(), "flutter/system", null, null);
    }
}
