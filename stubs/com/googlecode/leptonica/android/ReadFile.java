// Stand-in for the Android OCR library's image reader (its natives don't load on a JVM): it keeps
// the bitmap's pixels as a PNG file for the Tesseract replacement to read.
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class ReadFile {

    public static Pix readBitmap(Bitmap bitmap) {
        try {
            File file = File.createTempFile("pix_", ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return new Pix(file, bitmap.getWidth(), bitmap.getHeight());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
