package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/** Stand-in for Flutter's NavigationChannel: channel = the "flutter/navigation" method channel. */
public class NavigationChannel {
    public final MethodChannel channel;

    public NavigationChannel(DartExecutor dartExecutor) {
        this.channel = new MethodChannel(dartExecutor.getBinaryMessenger(), "flutter/navigation");
    }
}
