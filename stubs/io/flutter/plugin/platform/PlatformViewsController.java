// Stand-in for the Flutter engine's PlatformViewsController. The engine, which draws the app's
// screens, is not part of this build, so the hand-off that DispatchRunnable makes to c has nothing to
// act on here.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public static void c(PlatformViewsController controller) {
    }
}
