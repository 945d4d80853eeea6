/*
 * An F predicate that is true only for BarcodeScanned events; null and any other event give false.
 */
package io.gallero.sdk.ui.view.barcode

import fj.F

internal object BarcodeScannedFilter : F<Any?, Any?> {

    override fun f(event: Any?): Any? = isBarcodeScanned(event)

    fun isBarcodeScanned(event: Any?): Boolean {
        return event is BarcodeCameraPresenter.BarcodeScanned
    }

}
