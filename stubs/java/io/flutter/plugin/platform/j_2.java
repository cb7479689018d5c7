package io.flutter.plugin.platform;

/** Stand-in for Flutter's PlatformViewsController (shrunk name): no platform views here. */
public class j_2 {
}
