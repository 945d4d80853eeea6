// Stand-in for the Android OCR library's Leptonica image (its natives don't load on a JVM): an
// image's size and, when it was read from pixels, a lossless copy of them on disk.
package com.googlecode.leptonica.android;

import java.io.File;

public class Pix {

    private final File file;
    private final int width;
    private final int height;

    public Pix(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    /** The PNG file holding the pixels, or null for an image known only by its size. */
    public File getFile() {
        return file;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void recycle() {
        if (file != null) {
            file.delete();
        }
    }
}
