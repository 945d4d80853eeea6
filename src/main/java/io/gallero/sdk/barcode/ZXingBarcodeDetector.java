/*
 * Implements GalleroBarcodeDetector; the constructor takes a Context but stores nothing.
 */
package io.gallero.sdk.barcode;

import android.content.Context;

public class ZXingBarcodeDetector implements GalleroBarcodeDetector {

    public ZXingBarcodeDetector(Context context) {
    }
}
