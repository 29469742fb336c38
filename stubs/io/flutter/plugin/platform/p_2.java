// Stand-in for the Flutter engine's virtual display controller; the handlers only look it up.
package io.flutter.plugin.platform;

public class p_2 {
}
