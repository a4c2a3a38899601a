// Stand-in for androidx.core's IconCompat, with the members that AppIconHelper calls; the served
// androidx.core keeps mObj1 and createLegacyIconFromAdaptiveIcon package-private.
package androidx.core.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Icon;

public class IconCompat {
    /** The icon's type: 1 a bitmap, 2 a resource, 5 an adaptive bitmap. */
    public int mType;
    /** A bitmap for types 1 and 5; the full resource name ("package:type/entry") for type 2. */
    public Object mObj1;
    /** The resource id of a type 2 icon. */
    public int mInt1;

    /** A bitmap icon. */
    public static IconCompat createWithBitmap(Bitmap bitmap) {
        IconCompat icon = new IconCompat();
        icon.mType = Icon.TYPE_BITMAP;
        icon.mObj1 = bitmap;
        return icon;
    }

    /** The package of a resource icon. */
    public String getResPackage() {
        return ((String) mObj1).split(":", -1)[0];
    }

    /**
     * A legacy icon cut from an adaptive one: the round middle two thirds, where a launcher's mask
     * always shows, with an optional shadow beneath.
     */
    public static Bitmap createLegacyIconFromAdaptiveIcon(Bitmap adaptive, boolean shadow) {
        int size = (int) (Math.min(adaptive.getWidth(), adaptive.getHeight()) * 2 / 3f);
        Bitmap legacy = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(legacy);
        float radius = size / 2f * (shadow ? 0.94f : 1f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (shadow) {
            paint.setColor(0x3D000000);
            canvas.drawCircle(size / 2f, size / 2f + size * 0.02f, radius, paint);
        }
        BitmapShader shader = new BitmapShader(adaptive, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate((size - adaptive.getWidth()) / 2f, (size - adaptive.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, radius, paint);
        return legacy;
    }
}
