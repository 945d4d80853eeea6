/*
 * An F predicate that is true only for MRZCodeScanned events; null and any other event give false.
 */
package io.gallero.sdk.ui.view.mrz

import fj.F

internal object MRZCodeScannedFilter : F<Any?, Any?> {

    override fun f(event: Any?): Any? = isMRZCodeScanned(event)

    fun isMRZCodeScanned(event: Any?): Boolean {
        return event is MRZCameraPresenter.MRZCodeScanned
    }

}
