/*
 * Takes a page and a bitmap and returns a bitmap; may throw IOException.
 */
package net.syvodor.snap.process.compose;

import android.graphics.Bitmap;

import java.io.IOException;

import net.syvodor.snap.entity.Page;

public interface BitmapProcessor {

    Bitmap process(Page page, Bitmap bitmap) throws IOException;
}
