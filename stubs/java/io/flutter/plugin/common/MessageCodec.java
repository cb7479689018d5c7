package io.flutter.plugin.common;

/** Stand-in for Flutter's MessageCodec. The messenger stand-in passes objects, so no member is needed. */
public interface MessageCodec {
}
