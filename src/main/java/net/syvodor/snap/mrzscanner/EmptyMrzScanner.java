/*
 * MRZScanner implementation that performs no recognition: each method ignores its image arguments
 * and returns null, so code injected with it must treat a null result as nothing recognized.
 */
package net.syvodor.snap.mrzscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

import javax.inject.Inject;

/**
 * Its injectable no-argument constructor lets the dependency graph supply it wherever an
 * MRZScanner is needed, without any blob files.
 */
public class EmptyMrzScanner implements MRZScanner {

    @Inject
    public EmptyMrzScanner() {
    }

    @Override
    public MRZRecognitionResult recognizeMRZ(byte[] nv21Image, int imageWidth, int imageHeight, int previewDisplayRotation) {
        return null;
    }

    @Override
    public MRZRecognitionResult recognizeMRZBGR(byte[] bgrImage, int imageWidth, int imageHeight, int imageOrientation) {
        return null;
    }

    @Override
    public MRZRecognitionResult recognizeMRZJPEG(byte[] jpegImage, int imageWidth, int imageHeight, int imageOrientation) {
        return null;
    }

    @Override
    public MRZRecognitionResult recognizeMRZBitmap(Bitmap bitmap, int imageOrientation) {
        return null;
    }

    @Override
    public MRZRecognitionResult recognizeMRZWithFinderOverlay(byte[] nv21Image, int imageWidth, int imageHeight, int previewDisplayRotation, Rect finder) {
        return null;
    }
}
