/*
 * Implements GalleroBarcodeDetector; the constructor takes a Context but stores nothing.
 */
package net.syvodor.snap.camera.barcode;

import android.content.Context;

public class ZXingBarcodeDetector implements GalleroBarcodeDetector {

    public ZXingBarcodeDetector(Context context) {
    }
}
