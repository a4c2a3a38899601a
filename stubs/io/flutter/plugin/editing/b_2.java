// Stand-in for a helper class of the Flutter engine, which is not part of this build: x asks the
// launcher, through ShortcutManager, to pin a shortcut.
package io.flutter.plugin.editing;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class b_2 {
    private b_2() {
    }

    /** Whether the manager accepted the pin request. */
    public static boolean x(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
        return shortcutManager.requestPinShortcut(shortcutInfo, null);
    }
}
