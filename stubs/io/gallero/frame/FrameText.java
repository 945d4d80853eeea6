// Helper of the scanner stand-ins in stubs/ (io.gallero.mrzscanner, io.gallero.payformscanner):
// turns a camera frame into a bitmap and reads its text with the Tesseract replacement.
package io.gallero.frame;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.tesseract.android.TessBaseAPI;

public final class FrameText {

    /** Tesseract's page segmentation for a single uniform block of text. */
    private static final int PSM_SINGLE_BLOCK = 6;

    private FrameText() {
    }

    /** The grey image of an NV21 frame: its first width x height bytes, the Y plane. */
    public static Bitmap fromNV21(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int n = 0; n < pixels.length; n++) {
            int grey = nv21[n] & 0xff;
            pixels[n] = 0xff000000 | grey << 16 | grey << 8 | grey;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The image of a frame of 3 bytes a pixel: blue, green, red. */
    public static Bitmap fromBGR(byte[] bgr, int width, int height) {
        int[] pixels = new int[width * height];
        for (int n = 0; n < pixels.length; n++) {
            pixels[n] = 0xff000000 | (bgr[3 * n + 2] & 0xff) << 16 | (bgr[3 * n + 1] & 0xff) << 8 | (bgr[3 * n] & 0xff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The bitmap turned clockwise by the degrees. */
    public static Bitmap turned(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The English text Tesseract reads in the bitmap, with the models in ocrBlobsPath/tessdata. */
    public static String read(Bitmap bitmap, String ocrBlobsPath) {
        TessBaseAPI api = new TessBaseAPI();
        Pix pix = ReadFile.readBitmap(bitmap);
        try {
            api.init(ocrBlobsPath, "eng");
            api.setPageSegMode(PSM_SINGLE_BLOCK);
            api.setImage(pix.getFile());
            return api.getUTF8Text();
        } finally {
            pix.recycle();
            api.end();
        }
    }
}
