/*
 * A presenter whose nested CloseSnapping singleton object carries no data.
 */
package io.gallero.sdk.ui.view.camera

class CameraPresenter {

    object CloseSnapping
}
