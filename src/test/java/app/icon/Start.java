/*
 * Prints what one icon switch does under Robolectric: the helper's reply map, then the full name
 * of each launcher entry that resolves afterwards and the id of each pinned shortcut. It runs as a
 * JUnit test driven by system properties, writes to standard out and asserts nothing.
 */
package app.icon;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.util.Base64;

import cn.guanshanshuyuan.guanshan_yuan.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: launches MainActivity in Robolectric, then does what the Flutter side
 * would, switching the icon to -Dstyle=KEY with the Base64 of -Dimage=FILE when given.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String image = System.getProperty("image");
        // Without -Dimage the helper is given null, as in the tests for named styles. Otherwise
        // the whole file is encoded as single-line Base64, the bare form the helper accepts.
        String base64 = image == null ? null : Base64.encodeToString(Files.readAllBytes(Paths.get(image)), Base64.NO_WRAP);
        // The reply is printed through the map's toString, so its entries appear in the helper's
        // key order.
        System.out.println(AppIconHelper.updateAppIcon(activity, System.getProperty("style", "classic"), base64));
        // The same MAIN/LAUNCHER query as in the tests, except that names are printed in full,
        // with the package prefix.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(launcher, 0)) {
            System.out.println("launcher entry: " + info.activityInfo.name);
        }
        for (ShortcutInfo shortcut : activity.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            System.out.println("pinned shortcut: " + shortcut.getId());
        }
    }
}
