/*
 * Declares the barcode detector contract and names two backends in BarcodeDetectorType.
 */
package net.syvodor.snap.camera.barcode;

public interface GalleroBarcodeDetector {

    enum BarcodeDetectorType {
        ZXing,
        GoogleVision
    }
}
