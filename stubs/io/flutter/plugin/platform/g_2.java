// Stand-in for the Flutter engine's platform view parent (mutator view); the handlers only look it up.
package io.flutter.plugin.platform;

public class g_2 {
}
