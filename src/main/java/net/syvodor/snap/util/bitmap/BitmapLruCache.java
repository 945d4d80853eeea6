package net.syvodor.snap.util.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by file path, up to a total size in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
