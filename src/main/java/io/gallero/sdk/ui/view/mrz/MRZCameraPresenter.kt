/*
 * A presenter whose nested MRZCodeScanned singleton object carries no data.
 */
package io.gallero.sdk.ui.view.mrz

class MRZCameraPresenter {

    object MRZCodeScanned
}
