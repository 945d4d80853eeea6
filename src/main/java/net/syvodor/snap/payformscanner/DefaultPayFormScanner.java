package net.syvodor.snap.payformscanner;

import io.gallero.payformscanner.model.RecognizedField;

import java.util.List;

import javax.inject.Inject;

/**
 * A PayFormScanner that recognizes nothing. Every method ignores its input and returns null, so
 * callers must treat null as no result.
 */
public class DefaultPayFormScanner implements PayFormScanner {

    @Inject
    public DefaultPayFormScanner() {
    }

    @Override
    public List<RecognizedField> recognizeForm(byte[] nv21Image, int imageWidth, int imageHeight, int imageOrientation) {
        return null;
    }

    @Override
    public List<RecognizedField> recognizeFormBGR(byte[] bgrImage, int imageWidth, int imageHeight, int previewDisplayRotation) {
        return null;
    }

    @Override
    public io.gallero.payformscanner.PayFormScanner.DetectionResult preVerifyForm(byte[] nv21Image, int imageWidth, int imageHeight) {
        return null;
    }

    @Override
    public io.gallero.payformscanner.PayFormScanner.DetectionResult preVerifyFormBGR(byte[] bgrImage, int imageWidth, int imageHeight) {
        return null;
    }
}
