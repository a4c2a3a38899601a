/*
 * Robolectric tests of AppIconHelper against a launched MainActivity. They cover switching the
 * app's launcher entry by style key, saving a custom image from a data URL or from bare Base64,
 * pinning a shortcut through ShortcutManager with a delayed retry, and the install broadcast used
 * before API 26. Each test reads its outcome from the package manager's launcher query, the saved
 * image file, the shadowed ShortcutManager or the sent broadcasts.
 */
package app.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;

import cn.guanshanshuyuan.guanshan_yuan.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppIconHelperTest {
    /**
     * The saved file is compared byte for byte against this array, so the helper must write the
     * decoded bytes unchanged.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    /**
     * NO_WRAP keeps the encoding on a single line, so it can be put into a data URL and compared
     * as a string against the replies.
     */
    private static final String IMAGE_BASE64 = Base64.encodeToString(IMAGE, Base64.NO_WRAP);

    private MainActivity activity;
    private ShortcutManager shortcutManager;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, giving a live Context. The
        // ShortcutManager taken from it is the shadowed one that the pin assertions read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shortcutManager = activity.getSystemService(ShortcutManager.class);
    }

    private List<String> launcherEntries() {
        // Only this package's MAIN/LAUNCHER activities are listed, so the result is the icon
        // entries that the package manager currently resolves.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(launcher, 0)) {
            // The package name is cut off the front, so an entry named <package>.MainActivityWave
            // reads ".MainActivityWave". This relies on every entry name starting with the package
            // name.
            names.add(info.activityInfo.name.substring(activity.getPackageName().length()));
        }
        return names;
    }

    private File iconFile() {
        // The path in the app's files directory where the helper keeps a custom image.
        return new File(activity.getFilesDir(), "custom_app_icon.png");
    }

    @Test
    public void switchesToANamedStyleAndFallsBackToClassic() throws Exception {
        // Right after launch, the classic entry is the only one that resolves.
        assertEquals(List.of(".MainActivityClassic"), launcherEntries());
        Map reply = AppIconHelper.updateAppIcon(activity, "wave", null);
        assertEquals(List.of(".MainActivityWave"), launcherEntries());
        assertEquals("wave", AppIconHelper.getIconStyle(activity));
        // The keys are compared as a list, so their order in the reply is part of what is checked.
        assertEquals(List.of("ok", "style", "styles", "supportsAppIcon", "customPreview", "pinRequested"), new ArrayList<>(reply.keySet()));
        assertEquals(true, reply.get("ok"));
        assertEquals("wave", reply.get("style"));
        List styles = (List) reply.get("styles");
        assertEquals(40, styles.size());
        assertEquals(List.of("classic", "radio", "wave"), styles.subList(0, 3));
        assertEquals("custom", styles.get(39));
        assertNull(reply.get("customPreview"));
        assertEquals(false, reply.get("pinRequested"));

        // Without a saved image the custom style pins nothing.
        reply = AppIconHelper.updateAppIcon(activity, "custom", null);
        assertEquals(false, reply.get("pinRequested"));
        assertEquals(List.of(".MainActivityCustom"), launcherEntries());

        // An unknown key is answered with classic and switches the launcher entry back to it. The
        // blank image argument does not make the call fail.
        reply = AppIconHelper.updateAppIcon(activity, "no_such_style", "  ");
        assertEquals("classic", reply.get("style"));
        assertEquals(List.of(".MainActivityClassic"), launcherEntries());
    }

    @Test
    public void customImageIsSavedSwitchedToAndPinned() throws Exception {
        // Spaces and a newline around the data URL are accepted. The customPreview in the reply
        // echoes the URL without them.
        Map reply = AppIconHelper.updateAppIcon(activity, "custom", " data:image/png;base64," + IMAGE_BASE64 + "\n");
        assertArrayEquals(IMAGE, Files.readAllBytes(iconFile().toPath()));
        assertEquals(List.of(".MainActivityCustom"), launcherEntries());
        assertEquals("data:image/png;base64," + IMAGE_BASE64, reply.get("customPreview"));
        // loadCustomIconDataUrl rebuilds the same data URL from the saved file, so the reply's
        // preview and the stored image agree.
        assertEquals(reply.get("customPreview"), AppIconHelper.loadCustomIconDataUrl(activity));
        assertEquals(true, reply.get("pinRequested"));
        // Pin requests are supported unless a test turns them off, so here the request lands at
        // once as a single pinned shortcut whose intent targets MainActivity.
        List<ShortcutInfo> pinned = shortcutManager.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("\u793a\u4f8b\u5e94\u7528", pinned.get(0).getShortLabel().toString());
        assertEquals(new ComponentName(activity, MainActivity.class), pinned.get(0).getIntent().getComponent());

        // Bare Base64 replaces the image; malformed Base64 throws and leaves it.
        byte[] other = {9, 8, 7};
        // Without the data: prefix the argument is read as bare Base64, and it overwrites the
        // saved file.
        AppIconHelper.updateAppIcon(activity, "custom", Base64.encodeToString(other, Base64.NO_WRAP));
        assertArrayEquals(other, Files.readAllBytes(iconFile().toPath()));
        try {
            // Invalid Base64 must throw IllegalArgumentException before anything is written, which
            // is why the earlier bytes are still on disk afterwards.
            AppIconHelper.updateAppIcon(activity, "custom", "data:image/png;base64,@@not base64@@");
            fail();
        } catch (IllegalArgumentException expected) {
            assertArrayEquals(other, Files.readAllBytes(iconFile().toPath()));
        }
    }

    @Test
    public void failedPinIsRetriedAfter600Ms() throws Exception {
        // With pin requests reported as unsupported, the first attempt pins nothing. The reply
        // still says pinRequested true, because a retry is scheduled.
        shadowOf(shortcutManager).setIsRequestPinShortcutSupported(false);
        Map reply = AppIconHelper.updateAppIcon(activity, "custom", IMAGE_BASE64);
        assertEquals(true, reply.get("pinRequested"));
        assertTrue(shortcutManager.getPinnedShortcuts().isEmpty());

        shadowOf(shortcutManager).setIsRequestPinShortcutSupported(true);
        // Main-looper time is advanced by hand. At 599 ms the retry has not run, and one more
        // millisecond fires it, which fixes the delay at exactly 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertTrue(shortcutManager.getPinnedShortcuts().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, shortcutManager.getPinnedShortcuts().size());
    }

    @Test
    public void before26TheLauncherInstallBroadcastPins() throws Exception {
        // The icon file is written directly, so pinIconShortcut has an image without updateAppIcon
        // having run.
        Files.write(iconFile().toPath(), IMAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 25 to take the path used before API 26. The finally block restores
        // it, so later tests in the same JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            // Android grants the manifest's INSTALL_SHORTCUT at install; still no receiver answers.
            shadowOf(activity.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
            // The permission alone is not enough: with no receiver for the install broadcast,
            // pinning reports false.
            assertFalse(AppIconHelper.pinIconShortcut(activity));

            ResolveInfo receiver = new ResolveInfo();
            receiver.activityInfo = new ActivityInfo();
            // Registering any receiver for the install action makes the check pass. Denying the
            // permission again makes it fail, and that failed call sends no broadcast.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.launcher.action.INSTALL_SHORTCUT"), receiver);
            assertTrue(AppIconHelper.pinIconShortcut(activity));
            shadowOf(activity.getApplication()).denyPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
            assertFalse(AppIconHelper.pinIconShortcut(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the one successful call sent a broadcast. It carries the label, an intent targeting
        // MainActivity and a Bitmap icon in the legacy shortcut extras.
        assertEquals(1, sent.size());
        Intent install = sent.get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("\u793a\u4f8b\u5e94\u7528", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(activity, MainActivity.class), target.getComponent());
        assertTrue(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
        // API 25 already has dynamic shortcuts, so the shortcut is published there too.
        assertEquals(1, shortcutManager.getDynamicShortcuts().size());
    }
}
