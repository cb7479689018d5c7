package P3;

/**
 * Stand-in for the reply callback of a call the app makes to Dart (Flutter's MethodChannel.Result
 * as passed to invokeMethod): c = success, b = error, a = notImplemented. The same type as O3.k_2.
 */
public interface p extends O3.k_2 {
}
