/*
 * A presenter whose nested BarcodeScanned singleton object carries no data.
 */
package io.gallero.sdk.ui.view.barcode

class BarcodeCameraPresenter {

    object BarcodeScanned
}
