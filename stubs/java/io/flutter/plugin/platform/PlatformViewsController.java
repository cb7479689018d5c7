package io.flutter.plugin.platform;

/** Stand-in for Flutter's PlatformViewsController: no platform views here. */
public class PlatformViewsController {
}
