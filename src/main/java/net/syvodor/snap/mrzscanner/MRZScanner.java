package net.syvodor.snap.mrzscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

/**
 * Reads the machine-readable zone of an identity document from a camera frame. A null result
 * means none was found.
 */
public interface MRZScanner {

    MRZRecognitionResult recognizeMRZ(byte[] nv21Image, int imageWidth, int imageHeight, int previewDisplayRotation);

    MRZRecognitionResult recognizeMRZBGR(byte[] bgrImage, int imageWidth, int imageHeight, int imageOrientation);

    MRZRecognitionResult recognizeMRZJPEG(byte[] jpegImage, int imageWidth, int imageHeight, int imageOrientation);

    MRZRecognitionResult recognizeMRZBitmap(Bitmap bitmap, int imageOrientation);

    MRZRecognitionResult recognizeMRZWithFinderOverlay(byte[] nv21Image, int imageWidth, int imageHeight, int previewDisplayRotation, Rect finder);
}
