/*
 * Adapts the Gallero payment-form scanner to the app's PayFormScanner interface. The constructor
 * looks up two paths through BlobManager, first the OCR blobs directory and then the banks data
 * file, and builds one library scanner from both. The recognition and pre-verification methods
 * forward their arguments to it unchanged.
 */
package net.syvodor.snap.payformscanner;

import io.gallero.payformscanner.model.RecognizedField;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import net.syvodor.snap.blob.BlobManager;

public class GalleroPayFormScanner implements PayFormScanner {

    /**
     * Fully qualified because the library class shares its simple name with the interface this
     * class implements.
     */
    private final io.gallero.payformscanner.PayFormScanner scanner;

    @Inject
    public GalleroPayFormScanner(BlobManager blobManager) {
        String ocrBlobsPath;
        try {
            ocrBlobsPath = blobManager.getOCRBlobsDirectory().getPath();
        } catch (IOException e) {
            throw new RuntimeException("OCR blobs directory is not available.");
        }
        // Resolved only after the OCR directory lookup succeeds, so when both are missing the OCR
        // message is the one thrown.
        String banksDataPath;
        try {
            banksDataPath = blobManager.getBanksDataFile().getPath();
        } catch (IOException e) {
            throw new RuntimeException("Banks data file is not available.");
        }
        scanner = new io.gallero.payformscanner.PayFormScanner(ocrBlobsPath, banksDataPath);
    }

    @Override
    public List<RecognizedField> recognizeForm(byte[] nv21Image, int imageWidth, int imageHeight, int imageOrientation) {
        return scanner.recognizeForm(nv21Image, imageWidth, imageHeight, imageOrientation);
    }

    @Override
    public List<RecognizedField> recognizeFormBGR(byte[] bgrImage, int imageWidth, int imageHeight, int previewDisplayRotation) {
        return scanner.recognizeFormBGR(bgrImage, imageWidth, imageHeight, previewDisplayRotation);
    }

    /**
     * Pre-verification takes no orientation and returns the library's detection result rather than
     * recognized fields.
     */
    @Override
    public io.gallero.payformscanner.PayFormScanner.DetectionResult preVerifyForm(byte[] nv21Image, int imageWidth, int imageHeight) {
        return scanner.preVerifyForm(nv21Image, imageWidth, imageHeight);
    }

    @Override
    public io.gallero.payformscanner.PayFormScanner.DetectionResult preVerifyFormBGR(byte[] bgrImage, int imageWidth, int imageHeight) {
        return scanner.preVerifyFormBGR(bgrImage, imageWidth, imageHeight);
    }
}
