package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Stand-in for Flutter's NavigationChannel: channel = the "flutter/navigation" method channel. */
public class NavigationChannel {
    public final P3.j_2 channel;

    public NavigationChannel(DartExecutor dartExecutor) {
        this.channel = new P3.j_2(dartExecutor.getBinaryMessenger(), "flutter/navigation", 1);
    }
}
