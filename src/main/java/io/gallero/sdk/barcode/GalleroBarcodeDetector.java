/*
 * Declares the barcode detector contract and names two backends in BarcodeDetectorType.
 */
package io.gallero.sdk.barcode;

public interface GalleroBarcodeDetector {

    enum BarcodeDetectorType {
        ZXing,
        GoogleVision
    }
}
