package net.syvodor.snap.util.bitmap;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * A bitmap is valid when it exists, is not recycled and has pixels.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
