/*
 * Two methods return RecognizedField lists from NV21 or BGR frames, and two return a
 * DetectionResult from the same formats; DefaultPayFormScanner returns null from each of the four.
 */
package net.syvodor.snap.payformscanner;

import io.gallero.payformscanner.model.RecognizedField;

import java.util.List;

/**
 * Reads the fields of a payment transfer form from a camera frame.
 */
public interface PayFormScanner {

    List<RecognizedField> recognizeForm(byte[] nv21Image, int imageWidth, int imageHeight, int imageOrientation);

    List<RecognizedField> recognizeFormBGR(byte[] bgrImage, int imageWidth, int imageHeight, int previewDisplayRotation);

    /**
     * Unlike both recognize methods, this takes no orientation or rotation.
     */
    io.gallero.payformscanner.PayFormScanner.DetectionResult preVerifyForm(byte[] nv21Image, int imageWidth, int imageHeight);

    io.gallero.payformscanner.PayFormScanner.DetectionResult preVerifyFormBGR(byte[] bgrImage, int imageWidth, int imageHeight);
}
