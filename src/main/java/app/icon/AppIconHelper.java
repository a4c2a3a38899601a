/*
 * Switches the launcher icon by enabling one of a fixed set of activity aliases, and stores the
 * chosen style key in shared preferences under "style". updateAppIcon is the entry point: it may
 * save a decoded custom image to custom_app_icon.png in the files directory, then calls
 * applyIconStyle and saves the key. For the custom style it also asks for a pinned shortcut
 * through pinIconShortcut, and posts one later retry through DispatchRunnable if that fails.
 * getIconStyle and loadCustomIconDataUrl read back the stored key and image to build the reply
 * map. The alias table is the shared state that decides which keys are valid.
 */
package app.icon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import buffers.ExposedByteArrayOutputStream;

import cn.guanshanshuyuan.guanshan_yuan.MainActivity;

import collections.CollectionHelpers;
import collections.MapHelpers;

import common.CommonHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import shortcuts.ShortcutDetails;
import shortcuts.ShortcutSupport;

import streams.StreamHelpers;

import strings.StringHelpers;

import text.TextHelpers;

import tuples.KeyValuePair;

public abstract class AppIconHelper {
    /**
     * Maps each style key to the suffix that, appended to the package name, names its activity
     * alias. As a LinkedHashMap it keeps the order of the pairs below, so the styles list returned
     * by updateAppIcon follows that order, and so does the disable loop in applyIconStyle.
     */
    public static final LinkedHashMap ACTIVITY_ALIASES;

    static {
        KeyValuePair[] pairs = {new KeyValuePair("classic", ".MainActivityClassic"), new KeyValuePair("radio", ".MainActivityRadio"), new KeyValuePair("wave", ".MainActivityWave"), new KeyValuePair("dial", ".MainActivityDial"), new KeyValuePair("studio", ".MainActivityStudio"), new KeyValuePair("midnight", ".MainActivityMidnight"), new KeyValuePair("modern", ".MainActivityModern"), new KeyValuePair("ink", ".MainActivityInk"), new KeyValuePair("dawn", ".MainActivityDawn"), new KeyValuePair("red", ".MainActivityRed"), new KeyValuePair("white", ".MainActivityWhite"), new KeyValuePair("green", ".MainActivityGreen"), new KeyValuePair("pink", ".MainActivityPink"), new KeyValuePair("yellow", ".MainActivityYellow"), new KeyValuePair("pocket", ".MainActivityPocket"), new KeyValuePair("boombox", ".MainActivityBoombox"), new KeyValuePair("car", ".MainActivityCar"), new KeyValuePair("antenna", ".MainActivityAntenna"), new KeyValuePair("speaker", ".MainActivitySpeaker"), new KeyValuePair("transistor", ".MainActivityTransistor"), new KeyValuePair("chrome", ".MainActivityChrome"), new KeyValuePair("courtyard", ".MainActivityCourtyard"), new KeyValuePair("moon_gate", ".MainActivityMoonGate"), new KeyValuePair("pavilion", ".MainActivityPavilion"), new KeyValuePair("bamboo", ".MainActivityBamboo"), new KeyValuePair("lantern", ".MainActivityLantern"), new KeyValuePair("tiled_roof", ".MainActivityTiledRoof"), new KeyValuePair("stone_path", ".MainActivityStonePath"), new KeyValuePair("plum", ".MainActivityPlum"), new KeyValuePair("lotus", ".MainActivityLotus"), new KeyValuePair("pine", ".MainActivityPine"), new KeyValuePair("tea_house", ".MainActivityTeaHouse"), new KeyValuePair("book_hall", ".MainActivityBookHall"), new KeyValuePair("ink_yard", ".MainActivityInkYard"), new KeyValuePair("spring_yard", ".MainActivitySpringYard"), new KeyValuePair("autumn_yard", ".MainActivityAutumnYard"), new KeyValuePair("snow_yard", ".MainActivitySnowYard"), new KeyValuePair("dusk_yard", ".MainActivityDuskYard"), new KeyValuePair("zen_yard", ".MainActivityZenYard"), new KeyValuePair("custom", ".MainActivityCustom")};
        // The count passed here matches the 40 pairs listed above.
        LinkedHashMap aliases = new LinkedHashMap(MapHelpers.capacityFor(40));
        MapHelpers.putPairs(pairs, aliases);
        ACTIVITY_ALIASES = aliases;
    }

    /**
     * style must be non-null, or style.equals throws. A null or blank image leaves any saved custom
     * image untouched.
     */
    public static Map updateAppIcon(MainActivity mainActivity, String style, String image) throws IOException {
        String base64;
        // A null image becomes the empty string, so the decode and write steps below are skipped
        // rather than failing.
        if (image != null) {
            base64 = TextHelpers.trim(image).toString();
        } else {
            base64 = null;
        }
        if (base64 == null) {
            base64 = "";
        }
        if (base64.length() > 0) {
            // A data URL such as "data:image/png;base64,iVBOR..." has "base64," at index 15, so
            // substring(22) keeps only the payload. Text without the marker is decoded as given.
            int index = TextHelpers.indexOf(6, base64, "base64,", false);
            if (index >= 0) {
                base64 = base64.substring(index + 7);
            }
            // Base64.decode throws IllegalArgumentException on malformed input before the file is
            // opened, so a bad payload leaves the previous image file in place.
            byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
            File file = new File(mainActivity.getFilesDir(), "custom_app_icon.png");
            // Opening the stream truncates any earlier custom image. The bytes are not checked as
            // an image here; pinIconShortcut later returns false if they fail to decode.
            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(imageBytes);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CommonHelpers.closeFinally(stream, th);
                }
            }
            CommonHelpers.closeFinally(stream, null);
        }
        // A key missing from ACTIVITY_ALIASES falls back to classic, so only known keys reach
        // applyIconStyle and the saved preference.
        if (style.equals("custom")) {
            style = "custom";
        } else if (!ACTIVITY_ALIASES.containsKey(style)) {
            style = "classic";
        }
        applyIconStyle(mainActivity, style);
        // apply() commits to the in-memory preferences at once and writes to disk asynchronously,
        // so getIconStyle below already sees the new key.
        mainActivity.getSharedPreferences("guanshan_app_icon", Context.MODE_PRIVATE).edit().putString("style", style).apply();
        boolean pinRequested = false;
        // The pin attempt runs only for the custom style when an image file exists. The assignment
        // inside the condition records whether pinIconShortcut succeeded. When it returns false,
        // one retry is posted to the main thread after 600 ms, and pinRequested is still reported
        // as true.
        if (style.equals("custom") && new File(mainActivity.getFilesDir(), "custom_app_icon.png").isFile() && !(pinRequested = pinIconShortcut(mainActivity))) {
            new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(0, mainActivity), 600L);
            pinRequested = true;
        }
        KeyValuePair[] result = new KeyValuePair[6];
        result[0] = new KeyValuePair("ok", Boolean.TRUE);
        // The style is read back from preferences rather than echoing the argument, so the reply
        // shows what was stored.
        result[1] = new KeyValuePair("style", getIconStyle(mainActivity));
        result[2] = new KeyValuePair("styles", CollectionHelpers.toList(ACTIVITY_ALIASES.keySet()));
        result[3] = new KeyValuePair("supportsAppIcon", Boolean.TRUE);
        // customPreview is null when no non-empty custom image file exists.
        result[4] = new KeyValuePair("customPreview", loadCustomIconDataUrl(mainActivity));
        result[5] = new KeyValuePair("pinRequested", Boolean.valueOf(pinRequested));
        return MapHelpers.mapOfPairs(result);
    }

    /**
     * Reads the saved key, defaulting to classic when none is stored, and trims it. Any key not in
     * ACTIVITY_ALIASES becomes classic, so callers always get a usable key. For example, a stored
     * " red " yields "red", and a stored "retro" yields "classic".
     */
    public static String getIconStyle(MainActivity mainActivity) {
        String saved = mainActivity.getSharedPreferences("guanshan_app_icon", Context.MODE_PRIVATE).getString("style", "classic");
        String style = saved != null ? TextHelpers.trim(saved).toString() : null;
        if (style == null) {
            style = "";
        }
        return ACTIVITY_ALIASES.containsKey(style) ? style : "classic";
    }

    /**
     * Returns the saved custom image as a PNG data URL, or null when the file is missing or empty.
     * The file is read whole into memory in a loop, since one read call may return fewer bytes
     * than asked. Any Throwable, including an IOException from reading, is rethrown unchanged
     * through sneakyThrow.
     */
    public static String loadCustomIconDataUrl(MainActivity mainActivity) throws FileNotFoundException {
        try {
            File file = new File(mainActivity.getFilesDir(), "custom_app_icon.png");
            if (!file.isFile() || file.length() <= 0) {
                return null;
            }
            FileInputStream stream = new FileInputStream(file);
            byte[] bytes;
            try {
                long length = file.length();
                // A byte array is indexed by int, so a length above Integer.MAX_VALUE cannot be
                // held in one array.
                if (length > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError("File " + file + " is too big (" + length + " bytes) to fit in memory.");
                }
                int size = (int) length;
                bytes = new byte[size];
                int remaining = size;
                int offset = 0;
                while (remaining > 0) {
                    int read = stream.read(bytes, offset, remaining);
                    if (read < 0) {
                        break;
                    }
                    remaining -= read;
                    offset += read;
                }
                // Bytes left unread mean the stream ended early because the file shrank during the
                // read. The array is cut to the bytes actually read: with size 1000 and offset 600
                // at end of stream, 600 bytes are kept.
                if (remaining > 0) {
                    bytes = Arrays.copyOf(bytes, offset);
                } else {
                    // The file grew after its length was read; collect the rest.
                    int next = stream.read();
                    if (next != -1) {
                        ExposedByteArrayOutputStream extra = new ExposedByteArrayOutputStream(8193);
                        extra.write(next);
                        StreamHelpers.copy(stream, extra, 8192);
                        // Example: a size of 1000 plus 50 extra bytes gives a total of 1050, and
                        // the extra bytes are copied in starting at offset 1000. A negative total
                        // means the int sum overflowed.
                        int total = extra.size() + size;
                        if (total < 0) {
                            throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                        }
                        // Only the first extra.size() bytes of the returned buffer are copied.
                        byte[] buffer = extra.buffer();
                        bytes = Arrays.copyOf(bytes, total);
                        System.arraycopy(buffer, 0, bytes, size, extra.size());
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CommonHelpers.closeFinally(stream, th);
                }
            }
            CommonHelpers.closeFinally(stream, null);
            // NO_WRAP keeps the result on one line. It carries the same prefix that updateAppIcon
            // strips.
            return StringHelpers.concat("data:image/png;base64,", Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Asks the launcher to pin a shortcut that opens MainActivity with the saved custom image as
     * its icon. It returns false when the image is missing or fails to decode, or when pinning is
     * unsupported. From Android O on, the result is whatever ShortcutManager.requestPinShortcut
     * reports. Before O, an install-shortcut broadcast is sent and true is returned without any
     * confirmation.
     */
    public static boolean pinIconShortcut(MainActivity mainActivity) {
        Bitmap image;
        File file = new File(mainActivity.getFilesDir(), "custom_app_icon.png");
        if (!file.isFile()) {
            image = null;
        } else {
            image = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (image == null) {
            return false;
        }
        if (!ShortcutSupport.isPinSupported(mainActivity)) {
            return false;
        }
        Intent intent = new Intent(mainActivity, MainActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // NEW_TASK lets the shortcut start MainActivity from the launcher, and CLEAR_TOP drops any
        // activities stacked above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutDetails details = new ShortcutDetails();
        details.context = mainActivity;
        details.icon = IconCompat.createWithBitmap(image);
        details.intents = new Intent[]{intent};
        details.id = "custom_app_icon";
        details.label = "\u793a\u4f8b\u5e94\u7528";
        if (TextUtils.isEmpty(details.label)) {
            throw new IllegalArgumentException("Shortcut must have a non-empty label");
        }
        Intent[] intents = details.intents;
        if (intents != null && intents.length != 0) {
            try {
                // Publishing is best effort: any exception is ignored, so the pin request below
                // still runs.
                ShortcutSupport.publishShortcuts(mainActivity, CommonHelpers.toShortcutList(details));
            } catch (Exception unused) {
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return mainActivity.getSystemService(ShortcutManager.class).requestPinShortcut(details.toShortcutInfo(), null);
            } else if (!ShortcutSupport.isPinSupported(mainActivity)) {
                return false;
            } else {
                // The legacy launcher broadcast takes the last intent in the array as the launch
                // intent and the label as the shortcut name.
                Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                installIntent.putExtra("android.intent.extra.shortcut.INTENT", intents[intents.length - 1]).putExtra("android.intent.extra.shortcut.NAME", "\u793a\u4f8b\u5e94\u7528");
                IconCompat iconCompat = details.icon;
                Context context = details.context;
                // A resource icon stored by name is resolved to its current id.
                if (iconCompat.mType == Icon.TYPE_RESOURCE) {
                    Object resourceName = iconCompat.mObj1;
                    if (resourceName != null) {
                        String fullName = (String) resourceName;
                        if (fullName.contains(":")) {
                            // A name like "pkg:drawable/icon" splits into package "pkg", type
                            // "drawable" and entry "icon", which getIdentifier then turns into a
                            // current id.
                            String typeAndName = fullName.split(":", -1)[1];
                            String resourceType = typeAndName.split("/", -1)[0];
                            String entryName = typeAndName.split("/", -1)[1];
                            String resourcePackage = fullName.split(":", -1)[0];
                            if (!"0_resource_name_obfuscated".equals(entryName)) {
                                String iconPackage = iconCompat.getResPackage();
                                Resources resources;
                                if ("android".equals(iconPackage)) {
                                    resources = Resources.getSystem();
                                } else {
                                    PackageManager packageManager = context.getPackageManager();
                                    try {
                                        // MATCH_UNINSTALLED_PACKAGES also finds a package that was
                                        // uninstalled with its data kept.
                                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(iconPackage, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                                        if (applicationInfo != null) {
                                            resources = packageManager.getResourcesForApplication(applicationInfo);
                                        } else {
                                            resources = null;
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        Log.e("IconCompat", "Unable to find pkg=" + iconPackage + " for icon", e);
                                        resources = null;
                                    }
                                }
                                int identifier = resources.getIdentifier(entryName, resourceType, resourcePackage);
                                if (iconCompat.mInt1 != identifier) {
                                    iconCompat.mInt1 = identifier;
                                }
                            }
                        }
                    }
                }
                // The icon built above comes from a bitmap, so the bitmap branch is the one taken
                // here. Resource icons are passed as ICON_RESOURCE, adaptive bitmaps are
                // converted, and any other type throws.
                int iconType = iconCompat.mType;
                Bitmap bitmap;
                if (iconType != Icon.TYPE_BITMAP) {
                    if (iconType == Icon.TYPE_RESOURCE) {
                        try {
                            installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context.createPackageContext(iconCompat.getResPackage(), 0), iconCompat.mInt1));
                        } catch (PackageManager.NameNotFoundException e) {
                            throw new IllegalArgumentException("Can't find package " + iconCompat.mObj1, e);
                        }
                    } else if (iconType != Icon.TYPE_ADAPTIVE_BITMAP) {
                        throw new IllegalArgumentException("Icon type not supported for intent shortcuts");
                    } else {
                        // The adaptive bitmap is turned into a legacy icon bitmap, because the
                        // broadcast carries a plain bitmap extra.
                        bitmap = IconCompat.createLegacyIconFromAdaptiveIcon((Bitmap) iconCompat.mObj1, true);
                        installIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
                    }
                } else {
                    bitmap = (Bitmap) iconCompat.mObj1;
                    installIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
                }
                mainActivity.sendBroadcast(installIntent);
                return true;
            }
        } else {
            throw new IllegalArgumentException("Shortcut must have an intent");
        }
    }

    /**
     * Disables every alias, the target included, then enables the target. DONT_KILL_APP keeps the
     * app running through each change. An unknown key enables the classic alias. Each failure is
     * ignored one by one, so the other aliases are still updated.
     */
    public static void applyIconStyle(MainActivity mainActivity, String style) {
        PackageManager packageManager = mainActivity.getPackageManager();
        String packageName = mainActivity.getPackageName();
        String targetSuffix = (String) ACTIVITY_ALIASES.get(style);
        if (targetSuffix == null) {
            targetSuffix = (String) ACTIVITY_ALIASES.get("classic");
        }
        for (Map.Entry entry : (Set<Map.Entry>) ACTIVITY_ALIASES.entrySet()) {
            String suffix = (String) entry.getValue();
            try {
                // Each component name is the package name plus the suffix, so ".MainActivityRed"
                // names "<package>.MainActivityRed".
                packageManager.setComponentEnabledSetting(new ComponentName(packageName, packageName + suffix), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception unused) {
            }
        }
        try {
            packageManager.setComponentEnabledSetting(new ComponentName(packageName, packageName + targetSuffix), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception unused2) {
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so th leaves unchanged whatever its type. The
        // declared RuntimeException is never returned; the return type only lets callers write
        // throw sneakyThrow(th).
        throw (T) th;
    }
}
