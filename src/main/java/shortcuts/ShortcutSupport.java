package shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public final class ShortcutSupport {
    private ShortcutSupport() {
    }

    /**
     * From API 26, whether the launcher accepts pin requests. Before it, whether the app holds the
     * INSTALL_SHORTCUT permission and a receiver answers the launcher's install broadcast.
     */
    public static boolean isPinSupported(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
        }
        if (context.checkPermission("com.android.launcher.permission.INSTALL_SHORTCUT", Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return !context.getPackageManager().queryBroadcastReceivers(new Intent("com.android.launcher.action.INSTALL_SHORTCUT"), 0).isEmpty();
    }

    /** Adds the shortcuts to the app's dynamic ones, where the platform has them (API 25 and later). */
    public static void publishShortcuts(Context context, List<ShortcutDetails> shortcuts) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        List<ShortcutInfo> infos = new ArrayList<>();
        for (ShortcutDetails details : shortcuts) {
            infos.add(details.toShortcutInfo());
        }
        context.getSystemService(ShortcutManager.class).addDynamicShortcuts(infos);
    }
}
