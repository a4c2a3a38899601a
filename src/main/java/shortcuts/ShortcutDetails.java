package shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

/** What a shortcut is made of, before the platform's ShortcutInfo is built from it. */
public final class ShortcutDetails {
    public Context context;
    public String id;
    public CharSequence label;
    public IconCompat icon;
    public Intent[] intents;

    /** The platform ShortcutInfo of these details (API 25 and later). */
    public ShortcutInfo toShortcutInfo() {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id).setShortLabel(label).setIntents(intents);
        if (icon != null) {
            builder.setIcon(Icon.createWithBitmap((Bitmap) icon.mObj1));
        }
        return builder.build();
    }
}
