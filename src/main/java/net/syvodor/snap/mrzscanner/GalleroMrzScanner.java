/*
 * Adapts the Gallero MRZ recognizer to the app's MRZScanner interface. The constructor resolves
 * the OCR blobs directory through BlobManager and builds one recognizer from that path. Every
 * recognize call on the instance then goes to that same recognizer, passing the image bytes, size
 * and rotation through unchanged.
 */
package net.syvodor.snap.mrzscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;

import io.gallero.mrzscanner.MRZRecognizer;
import io.gallero.mrzscanner.model.MRZRecognitionResult;

import java.io.IOException;

import javax.inject.Inject;

import net.syvodor.snap.blob.BlobManager;

public class GalleroMrzScanner implements MRZScanner {
    private final MRZRecognizer recognizer;

    @Inject
    public GalleroMrzScanner(BlobManager blobManager) {
        String ocrBlobsPath;
        try {
            ocrBlobsPath = blobManager.getOCRBlobsDirectory().getPath();
        } catch (IOException e) {
            throw new RuntimeException("MRZ blob is not available.");
        }
        recognizer = new MRZRecognizer(ocrBlobsPath);
    }

    @Override
    public MRZRecognitionResult recognizeMRZ(byte[] nv21Image, int imageWidth, int imageHeight, int previewDisplayRotation) {
        return recognizer.recognizeMRZ(nv21Image, imageWidth, imageHeight, previewDisplayRotation);
    }

    @Override
    public MRZRecognitionResult recognizeMRZBGR(byte[] bgrImage, int imageWidth, int imageHeight, int imageOrientation) {
        return recognizer.recognizeMRZBGR(bgrImage, imageWidth, imageHeight, imageOrientation);
    }

    @Override
    public MRZRecognitionResult recognizeMRZJPEG(byte[] jpegImage, int imageWidth, int imageHeight, int imageOrientation) {
        return recognizer.recognizeMRZJPEG(jpegImage, imageWidth, imageHeight, imageOrientation);
    }

    @Override
    public MRZRecognitionResult recognizeMRZBitmap(Bitmap bitmap, int imageOrientation) {
        return recognizer.recognizeMRZBitmap(bitmap, imageOrientation);
    }

    @Override
    public MRZRecognitionResult recognizeMRZWithFinderOverlay(byte[] nv21Image, int imageWidth, int imageHeight, int previewDisplayRotation, Rect finder) {
        // The finder variant maps onto the recognizer's area-restricted NV21 call, which limits
        // recognition to the finder rectangle.
        return recognizer.recognizeInAreaNV21(nv21Image, imageWidth, imageHeight, previewDisplayRotation, finder);
    }
}
